/*
 * Starts history loading and syncing as two sibling coroutines in the given scope. invoke returns
 * without waiting, so they run concurrently.
 */
package app.ui.callbacks

import com.talvatro.tianju.ui.activity.WatchHistoryActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class WatchHistoryCoroutine(val activity: WatchHistoryActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        scope.launch(block = LoadHistoryCoroutine(activity))
        scope.launch(block = SyncHistoryCoroutine(activity))
    }
}
