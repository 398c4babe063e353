/*
 * Handles a permission request result for the feedback dialog by calling pickImages when granted
 * and doing nothing otherwise; the denied list is never read.
 */
package app.ui.callback

import com.talvatro.tianju.ui.popup.VideoFeedbackDialog

/** Permission result of [VideoFeedbackDialog]; opens the image picker once granted. */
class VideoFeedbackResultAction(
    val dialog: VideoFeedbackDialog,
    val kind: Int
) : Function2<Boolean, List<String>, Unit> {
    override fun invoke(granted: Boolean, denied: List<String>) {
        // Both branches end the same way, so kind does not change the outcome.
        when (kind) {
            0 -> {
                if (granted) {
                    dialog.pickImages();
                }
            }
            else -> {
                if (!granted) {
                    return
                }
                dialog.pickImages();
            }
        }
    }
}
