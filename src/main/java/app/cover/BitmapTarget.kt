package app.cover

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.media.MediaHelper
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * 位图加载回调
 */
internal class BitmapTarget(private val callback: MediaHelper?) : CustomTarget<Bitmap>() {
    /**
     * A null callback makes both callbacks no-ops; nothing else is notified.
     */
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        callback?.onBitmapLoaded(resource)
    }

    /**
     * Passing null on clear tells the callback to drop any bitmap it still holds.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
        callback?.onBitmapLoaded(null)
    }
}
