/*
 * Tracks one cover image request for Coil. Creating it increments CoverLoader.requestCounter. It
 * holds four stage timers that its paired ImageLoadTimingListener fills in. When the request ends,
 * it tells the optional holder whether the load succeeded.
 */
package app.cover

import android.os.SystemClock
import anim.AnimatorHolder
import coil3.request.ErrorResult
import coil3.request.ImageRequest
import coil3.request.SuccessResult

class ImageLoadMonitor(
    private val listener: AnimatorHolder?,
) : ImageRequest.Listener {
    val requestTimer = ElapsedTimer()
    val fetchTimer = ElapsedTimer()
    val decodeTimer = ElapsedTimer()
    val transformTimer = ElapsedTimer()

    init {
        CoverLoader.requestCounter.incrementAndGet()
        SystemClock.elapsedRealtime()
    }

    /**
     * Created after the timers and handed this monitor, so its stage callbacks write into the four
     * timers above.
     */
    val eventListener: ImageLoadTimingListener = ImageLoadTimingListener(this)

    override fun onStart(request: ImageRequest) {
        SystemClock.elapsedRealtime()
    }

    override fun onError(
        request: ImageRequest,
        result: ErrorResult,
    ) {
        // Error and cancel both pass false. With a null holder, no outcome is signalled.
        listener?.setLoaded(false)
    }

    override fun onCancel(request: ImageRequest) {
        listener?.setLoaded(false)
    }

    override fun onSuccess(
        request: ImageRequest,
        result: SuccessResult,
    ) {
        listener?.setLoaded(true)
    }
}
