/*
 * Collects the activity's loadingFlow into a ViewPaddingCollector in mode 1; collect suspends
 * until the flow completes or the coroutine is cancelled.
 */
package app.ui.callbacks

import app.ui.update.ViewPaddingCollector
import com.talvatro.tianju.ui.activity.MyFollowingActivity
import kotlinx.coroutines.CoroutineScope

/** MyFollowingActivity — 收集 loadingFlow */
class FollowingLifecycleLauncher(
    private val activity: MyFollowingActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.loadingFlow.collect(ViewPaddingCollector(activity, 1))
    }
}
