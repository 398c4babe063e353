/*
 * Routes a callback to the target it was built with, by an integer kind. This version's screens
 * build kind 0, the end of an episode page's playback, and kind 24, the feedback screen's image
 * picker result. The other versions' kinds (player events of a feed holder, wheel and panel
 * listeners, flows, insets, remote calls, the reply popup's picker) stand in
 * PlayerCallbackAdapter.2.kt, kept out of the build.
 */
package app.dispatch

import app.player.ui.FunctionListHolder
import com.luck.picture.lib.entity.LocalMedia as MediaItem
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.talvatro.tianju.ui.activity.FeedbackActivity
import upload.FeedbackImage as ImageItem

class PlayerCallbackAdapter(@JvmField var target: Any?, @JvmField val kind: Int) : OnResultCallbackListener<MediaItem> {

    /**
     * Fills the feedback activity's picked media and attached images and submits a copy to its
     * image strip. An entry becomes an image only if it has a non-blank path and fewer than three
     * images are held, so five picks yield three thumbnails.
     */
    override fun onResult(result: ArrayList<MediaItem>) {
        val activity = target as FeedbackActivity
        activity.selectedMedia.clear()
        activity.selectedMedia.addAll(result)
        val images = activity.selectedImages
        images.clear()
        for (media in result) {
            // Prefer the available path, fall back to the plain path.
            val path = media.availablePath ?: media.path
            if (path != null && path.isNotBlank() && images.size < 3) {
                images.add(ImageItem(path))
            }
        }
        activity.typeAdapter.setImages(images.toList())
    }

    /** Picking cancelled: the images already attached stay. */
    override fun onCancel() = Unit

    /**
     * Kind 0: the page's player reached the end of its episode. Its list hears it at the page's
     * own position, and goes on to the next episode.
     */
    fun onCompletion(position: Int) {
        val holder = target as FunctionListHolder
        holder.shareListener?.onPlayCompleted(FunctionListHolder.getSafeAdapterPosition(holder))
    }
}
