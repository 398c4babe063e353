/*
 * Measures how long each stage of a Coil image load takes, writing into the timers of one
 * ImageLoadMonitor. For each stage, the start callback stores the current elapsedRealtime as that
 * timer's startedAt. The matching end callback then calls pause on the same timer. A pause
 * therefore only follows a real start if Coil delivered the start event first. Size resolution has
 * no timer of its own and is recorded in requestTimer.
 */
package app.cover

import android.graphics.Bitmap
import android.os.SystemClock
import coil3.EventListener
import coil3.decode.DecodeResult
import coil3.decode.Decoder
import coil3.fetch.FetchResult
import coil3.fetch.Fetcher
import coil3.request.ImageRequest
import coil3.request.Options
import coil3.size.Size
import coil3.size.SizeResolver

class ImageLoadTimingListener(
    private val monitor: ImageLoadMonitor,
) : EventListener() {
    /**
     * The result is never read, so the decode timer is paused the same way whatever it holds, null
     * included.
     */
    override fun decodeEnd(
        request: ImageRequest,
        decoder: Decoder,
        options: Options,
        result: DecodeResult?,
    ) {
        monitor.decodeTimer.pause()
    }

    override fun decodeStart(
        request: ImageRequest,
        decoder: Decoder,
        options: Options,
    ) {
        // elapsedRealtime is monotonic since boot, so a span is not distorted by wall-clock
        // changes during the load.
        monitor.decodeTimer.startedAt = SystemClock.elapsedRealtime()
    }

    override fun fetchEnd(
        request: ImageRequest,
        fetcher: Fetcher,
        options: Options,
        result: FetchResult?,
    ) {
        monitor.fetchTimer.pause()
    }

    override fun fetchStart(
        request: ImageRequest,
        fetcher: Fetcher,
        options: Options,
    ) {
        monitor.fetchTimer.startedAt = SystemClock.elapsedRealtime()
    }

    override fun resolveSizeEnd(
        request: ImageRequest,
        size: Size,
    ) {
        monitor.requestTimer.pause()
    }

    override fun resolveSizeStart(
        request: ImageRequest,
        sizeResolver: SizeResolver,
    ) {
        monitor.requestTimer.startedAt = SystemClock.elapsedRealtime()
    }

    override fun transformEnd(
        request: ImageRequest,
        output: Bitmap,
    ) {
        monitor.transformTimer.pause()
    }

    override fun transformStart(
        request: ImageRequest,
        input: Bitmap,
    ) {
        monitor.transformTimer.startedAt = SystemClock.elapsedRealtime()
    }
}
