package app.cover

import android.os.SystemClock
import app.ui.AnimatorHolder
import d1.d_2
import d1.h
import d1.s_2

class ImageLoadMonitor(
    private val listener: AnimatorHolder?,
) : h {
    val requestTimer = ElapsedTimer()
    val fetchTimer = ElapsedTimer()
    val decodeTimer = ElapsedTimer()
    val transformTimer = ElapsedTimer()

    init {
        // Each monitor adds one to CoverLoader.requestCounter when it is built.
        CoverLoader.requestCounter.incrementAndGet()
        SystemClock.elapsedRealtime()
    }

    val eventListener: ImageLoadTimingListener = ImageLoadTimingListener(this)

    override fun d(request: d1.i) {
        SystemClock.elapsedRealtime()
    }

    /**
     * Both c and b mark the holder not loaded. Only a marks it loaded.
     */
    override fun c(
        request: d1.i,
        result: d_2,
    ) {
        listener?.setLoaded(false)
    }

    override fun b(request: d1.i) {
        listener?.setLoaded(false)
    }

    override fun a(
        request: d1.i,
        result: s_2,
    ) {
        listener?.setLoaded(true)
    }
}
