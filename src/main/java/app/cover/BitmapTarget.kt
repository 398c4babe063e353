package app.cover

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.media.MediaHelper
import app.target.LoadTarget

/**
 * 位图加载回调
 */
internal class BitmapTarget(private val callback: MediaHelper?) : LoadTarget<Bitmap>(0) {
    /**
     * A null callback makes both callbacks no-ops; nothing else is notified.
     */
    override fun onResourceReady(resource: Bitmap) {
        callback?.onBitmapLoaded(resource)
    }

    /**
     * Passing null on clear tells the callback to drop any bitmap it still holds.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
        callback?.onBitmapLoaded(null)
    }
}
