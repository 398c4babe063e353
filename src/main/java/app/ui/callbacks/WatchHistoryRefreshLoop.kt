/*
 * Keeps the relative play-time labels in the watch history list current. It refreshes them once,
 * then repeatedly sleeps until the soonest label could change and refreshes again, stopping when
 * the given scope is no longer active.
 */
package app.ui.callbacks

import Z0.ViewFinder
import com.talvatro.tianju.ui.activity.WatchHistoryActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class WatchHistoryRefreshLoop(
    private val activity: WatchHistoryActivity,
    private val job: CoroutineScope
) : suspend (Int) -> Unit {
    override suspend fun invoke(value: Int) {
        refreshItems()
        while (job.isActive) {
            val adapter = activity.adapter
            val now = System.currentTimeMillis()
            // Wait until the next relative play-time label changes, at most one minute
            val nextDelayMs = adapter.data
                .mapNotNull {
                    val playedAt = ViewFinder.parseTimeMillis(it.lastPlayTime)
                    if (playedAt == null) {
                        null
                    } else {
                        if (playedAt > now) {
                            (playedAt - now).coerceAtMost(60_000L)
                        } else {
                            val diff = now - playedAt
                            val unit = when {
                                diff >= 86_400_000L -> 86_400_000L
                                diff >= 3_600_000L -> 3_600_000L
                                else -> 60_000L
                            }
                            // A past time waits out the rest of its minute, hour or day bucket.
                            // For example, 150,000 ms ago uses a unit of 60,000 and waits 60,000 -
                            // 30,000 = 30,000 ms.
                            unit - diff % unit
                        }
                    }
                }.minOrNull()?.coerceIn(1L, 60_000L) ?: 60_000L
            // With no parseable times the wait is 60,000 ms. Every wait is clamped to 1..60,000
            // ms, so at least one refresh happens each minute.
            delay(nextDelayMs)
            refreshItems()
        }
    }

    private fun refreshItems() {
        val adapter = activity.adapter
        if (adapter.data.isNotEmpty()) {
            val start = if (adapter.hasHeader()) 1 else 0
            // Positions are shifted past the header, and the payload lets the adapter tell a time
            // refresh from a full rebind.
            adapter.notifyItemRangeChanged(start, adapter.data.size, "watch_history_time")
        }
    }
}
