/*
 * Suspends for delayMillis, then calls ExposureFlushManager.signalFlush once. Cancellation during
 * the wait skips the signal.
 */
package app.exposure

import kotlinx.coroutines.delay

/** 延迟指定时间后触发数据上报 */
private class FlushAfterDelayLambda(private val delayMillis: Long) {
    suspend operator fun invoke() {
        delay(delayMillis)
        ExposureFlushManager.signalFlush()
    }
}
