/*
 * Repaints the relative watch-time labels of the history list, then sleeps until the soonest label
 * should change, and repeats while the given coroutine scope stays active. Both inner helpers read
 * the activity's adapter on every pass, so list changes are picked up on the next cycle.
 */
package app.ui.callbacks

import android.text.format.DateUtils
import com.bumptech.glide.e_2
import com.talvatro.tianju.ui.activity.WatchHistoryActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Keeps the relative watch times of the history list up to date while [scope] is active,
 * waking up when the next shown time is due to change.
 */
class WatchHistoryTimerLoop(
    private val activity: WatchHistoryActivity,
    private val scope: CoroutineScope
) {
    suspend fun loop() {
        fun refreshWatchTimes() {
            val adapter = activity.adapter
            if (adapter.data.isNotEmpty()) {
                // The payload allows a partial bind instead of a full rebind. The start index of 1
                // skips the header row.
                adapter.notifyItemRangeChanged(
                    if (adapter.hasHeader()) 1 else 0,
                    adapter.data.size,
                    "watch_history_time"
                )
            }
        }

        fun nextTimeUpdateDelayMillis(): Long {
            val adapter = activity.adapter
            val now = System.currentTimeMillis()
            return adapter.data.mapNotNull { video ->
                val watchAt = e_2.Q(video.lastPlayTime) ?: return@mapNotNull null
                when {
                    // Timestamps in the future are checked again within at most a minute.
                    watchAt > now -> (watchAt - now).coerceAtMost(DateUtils.MINUTE_IN_MILLIS)
                    else -> {
                        val elapsed = now - watchAt
                        val interval = when {
                            elapsed < DateUtils.HOUR_IN_MILLIS -> DateUtils.MINUTE_IN_MILLIS
                            elapsed < DateUtils.DAY_IN_MILLIS -> DateUtils.HOUR_IN_MILLIS
                            else -> DateUtils.DAY_IN_MILLIS
                        }
                        // This waits until the next whole unit of elapsed time. For example, 90 s
                        // elapsed with a one-minute interval gives 60000 - 30000 = 30000 ms.
                        interval - elapsed % interval
                    }
                }
            }.r()?.coerceIn(1, DateUtils.MINUTE_IN_MILLIS) ?: DateUtils.MINUTE_IN_MILLIS
        }

        refreshWatchTimes()
        while (scope.isActive) {
            delay(nextTimeUpdateDelayMillis())
            refreshWatchTimes()
        }
    }
}
