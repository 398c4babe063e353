/*
 * Forwards Glide's bitmap result to a picture-library callback: the bitmap on success, and null
 * once Glide clears the load. A null callback makes both events do nothing.
 */
package app.cover

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.luck.picture.lib.interfaces.OnCallbackListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * 位图加载回调
 */
internal class BitmapTarget(private val callback: OnCallbackListener<Bitmap?>?) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        callback?.onCall(resource)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        callback?.onCall(null)
    }
}
