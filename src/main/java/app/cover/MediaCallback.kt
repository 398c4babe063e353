package app.cover

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.core.ImageViewerPopupView
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener
import upload.FeedbackImage
import app.media.MediaTarget
import coil3.BitmapImage
import coil3.Image
import coil3.target.Target
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.talvatro.tianju.ui.popup.VideoFeedbackDialog
import java.util.ArrayDeque

/**
 * target is a MediaTarget pool, a bitmap consumer, the image list an image viewer opened from or a
 * VideoFeedbackDialog, depending on which
 * method is used; any other pairing throws ClassCastException.
 */
class MediaCallback(val target: Any?) : Target, OnSrcViewUpdateListener, OnResultCallbackListener<LocalMedia> {

    /**
     * 20 is only the initial capacity of the pool, not a limit.
     */
    constructor() : this(ArrayDeque<MediaTarget>(20))

    @Suppress("UNCHECKED_CAST")
    fun obtain(kind: Int, type: Class<*>): MediaTarget = ((target as ArrayDeque<MediaTarget>).poll() ?: MediaTarget(this)).apply {
        this.kind = kind;
        this.clazz = type
    }

    /** The image viewer turned to [position]: it closes onto that row's thumbnail in the list. */
    override fun onSrcViewUpdate(popupView: ImageViewerPopupView, position: Int) {
        val item = (target as RecyclerView).findViewHolderForAdapterPosition(position)?.itemView
        val thumbnail = item as? ImageView ?: (item as? ViewGroup)?.children?.filterIsInstance<ImageView>()?.firstOrNull()
        popupView.setSrcView(thumbnail, position)
    }

    override fun onStart(placeholder: Image?) = Unit

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(result: Image) {
        (target as ((Bitmap) -> Unit)?)?.let { bitmaps ->
            val width = result.width;
            val height = result.height
            val src = (result as? BitmapImage)?.bitmap
            val config = src?.config ?: Bitmap.Config.ARGB_8888
            // Reuse the decoded bitmap when it already has the requested size and config
            val out =
                if (src != null && src.width == width && src.height == height && src.config == config) src
                else Bitmap.createBitmap(width, height, config).also { result.draw(Canvas(it)) }
            bitmaps(out)
        }
    }

    override fun onError(error: Image?) = Unit

    override fun onResult(result: ArrayList<LocalMedia>) {
        (target as VideoFeedbackDialog).apply {
            selectedImages.clear()
            selectedImages.addAll(result)
            selectedImagePaths.clear()
            for (it in result) {
                // primaryUrl is preferred over secondaryUrl, and blank URLs are skipped.
                val uri = it.availablePath ?: it.realPath
                if (uri.isNullOrBlank()) continue
                // The result holds the earlier picks too, so the paths are rebuilt from it, at most three.
                if (selectedImagePaths.size >= 3) break
                selectedImagePaths.add(FeedbackImage(uri))
            }
            refreshImages()
        }
    }

    /** Picking cancelled: the dialog keeps the images it has. */
    override fun onCancel() = Unit
}
