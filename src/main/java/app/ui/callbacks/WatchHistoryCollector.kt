package app.ui.callbacks

import app.collect.WatchHistoryStateCollector
import com.talvatro.tianju.ui.activity.WatchHistoryActivity

// Never returns: the flow keeps being collected until the coroutine is cancelled
suspend fun collectWatchHistory(activity: WatchHistoryActivity) {
    activity.eventChannel.flow.collect(WatchHistoryStateCollector(activity, 4))
}
