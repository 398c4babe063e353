package listener

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.talvatro.tianju.ui.popup.FeedbackReplyPopup
import upload.FeedbackImage

/**
 * Receives the images picked for a feedback reply: each one not shown yet is added to the popup,
 * up to its three images, and the image list is redrawn. A cancelled pick changes nothing.
 */
class ImagePickResultCallback(private val popup: FeedbackReplyPopup) : OnResultCallbackListener<LocalMedia> {

    override fun onResult(result: ArrayList<LocalMedia>) {
        for (media in result) {
            if (popup.imageItems.size >= 3) break
            // availablePath is the sandbox copy when the file engine made one, else the picked path.
            val path = media.availablePath ?: continue
            if (popup.imageItems.none { it.path == path }) {
                popup.imageItems.add(FeedbackImage(path))
                popup.selectedImagePaths.add(media)
            }
        }
        popup.refreshImageAdapter()
    }

    override fun onCancel() = Unit
}
