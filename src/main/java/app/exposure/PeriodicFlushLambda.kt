/*
 * Loops until the given scope is cancelled, waiting a random 18 to 23 seconds on each pass. It
 * signals a flush only while ExposureFlushManager reports the foreground.
 */
package app.exposure

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.random.Random

/** 以 18~23 秒的随机间隔循环，处于前台时触发上报 */
internal class PeriodicFlushLambda {

    suspend operator fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            // The upper bound is exclusive, so the longest wait is 23,000 ms.
            val delayMillis = Random.nextLong(
                18_000L,
                23_001L,
            )
            delay(delayMillis)
            if (ExposureFlushManager.inForeground) {
                ExposureFlushManager.signalFlush()
            }
        }
    }
}
