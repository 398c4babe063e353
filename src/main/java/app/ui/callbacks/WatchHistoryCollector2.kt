/*
 * Suspends while the activity lives, running WatchHistoryBlock each time it reaches STARTED and
 * cancelling the block when it drops below STARTED.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.talvatro.tianju.ui.activity.WatchHistoryActivity

// 在 STARTED 状态下重复执行观看历史的收集
suspend fun WatchHistoryCollector2(activity: WatchHistoryActivity) {
    activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
        WatchHistoryBlock(activity)
    }
}
