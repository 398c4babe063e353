/*
 * Kind 0 starts picking a feedback image when fewer than three are attached. It checks
 * READ_MEDIA_IMAGES on Android 13 and above, and both storage permissions below. A missing
 * permission is requested with ImagePermissionCallback kind 0 or 1, and otherwise pickImage runs.
 * Any other kind builds a CommentTypeAdapter wired to a kind-0 pick action and a
 * VideoFeedbackDialogAction kind 0.
 */
package app.ui.callback

import helper.LoadingHelper
import app.permission.PermissionHelper
import app.series.ui.CommentTypeAdapter
import com.talvatro.tianju.ui.popup.VideoFeedbackDialog

internal class VideoFeedbackPickAction(
    private val dialog: VideoFeedbackDialog,
    private val kind: Int
) : () -> Any {
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                // At most three images can be attached
                if (dialog.selectedImagePaths.size < 3) {
                    if (LoadingHelper.isAndroid13OrAbove()) {
                        if (!PermissionHelper.hasPermissions(dialog.activity, "android.permission.READ_MEDIA_IMAGES")) {
                            // Callback kind 0 marks the media-images request and kind 1 the
                            // storage request.
                            PermissionHelper.requestPermissions(dialog.activity, arrayOf("android.permission.READ_MEDIA_IMAGES"), ImagePermissionCallback(dialog, 0))
                        } else dialog.pickImage()
                    } else {
                        if (!PermissionHelper.hasPermissions(dialog.activity, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) {
                            PermissionHelper.requestPermissions(dialog.activity, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"), ImagePermissionCallback(dialog, 1))
                        } else dialog.pickImage()
                    }
                }
            }
            else -> return run {
                // The adapter gets a pick action for the same dialog, so picks started from it
                // pass the same limit and permission checks.
                val localPick = VideoFeedbackPickAction(dialog, 0)
                val localImage = VideoFeedbackDialogAction(dialog, 0)
                CommentTypeAdapter(localPick, localImage)
            }
        }
        // Kind 0 always yields Unit, including when three images are already attached and nothing
        // happens.
        return Unit
    }
}
