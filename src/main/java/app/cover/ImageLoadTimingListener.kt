package app.cover

import Q0.k_2
import S0.g_2
import android.graphics.Bitmap
import android.os.SystemClock
import d1.q_2

/**
 * Each loading stage has a pair of overrides. One stamps the matching timer's startedAt on the
 * monotonic elapsedRealtime clock, and its partner calls pause.
 */
class ImageLoadTimingListener(
    private val monitor: ImageLoadMonitor,
) : P0.j_2() {
    override fun e(
        request: d1.i,
        decoder: k_2,
        options: q_2,
    ) {
        // Decode end pauses decodeTimer, which f started.
        monitor.decodeTimer.pause()
    }

    override fun f(
        request: d1.i,
        decoder: k_2,
        options: q_2,
    ) {
        monitor.decodeTimer.startedAt = SystemClock.elapsedRealtime()
    }

    override fun g(
        request: d1.i,
        fetcher: g_2,
        options: q_2,
    ) {
        monitor.fetchTimer.pause()
    }

    override fun h(
        request: d1.i,
        fetcher: g_2,
        options: q_2,
    ) {
        monitor.fetchTimer.startedAt = SystemClock.elapsedRealtime()
    }

    override fun i(
        request: d1.i,
        size: e1.i,
    ) {
        monitor.requestTimer.pause()
    }

    override fun j(
        request: d1.i,
        sizeResolver: e1.j_2,
    ) {
        monitor.requestTimer.startedAt = SystemClock.elapsedRealtime()
    }

    override fun k(
        request: d1.i,
        output: Bitmap,
    ) {
        monitor.transformTimer.pause()
    }

    override fun l(
        request: d1.i,
        input: Bitmap,
    ) {
        monitor.transformTimer.startedAt = SystemClock.elapsedRealtime()
    }
}
