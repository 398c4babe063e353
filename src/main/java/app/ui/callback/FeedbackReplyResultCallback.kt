/*
 * Permission result callback for the feedback image picker. For both action codes, it opens the
 * picker only when every permission was granted; any denial does nothing.
 */
package app.ui.callback

import com.talvatro.tianju.ui.popup.FeedbackReplyPopup

class FeedbackReplyResultCallback(
    val popup: FeedbackReplyPopup,
    val action: Int
) : (Boolean, List<*>) -> Unit {

    override fun invoke(isAllGranted: Boolean, deniedList: List<*>) {
        when (action) {

            0 -> {
                if (isAllGranted) {
                    popup.pickImages()
                }
            }
            else -> {
                if (isAllGranted) {
                    popup.pickImages()
                }
            }
        }
    }
}
