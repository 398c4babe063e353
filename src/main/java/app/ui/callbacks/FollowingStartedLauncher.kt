/*
 * Starts FollowingLifecycleLauncher each time the activity reaches STARTED; repeatOnLifecycle
 * cancels that collection when the activity falls below STARTED and suspends until it is
 * destroyed.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.talvatro.tianju.ui.activity.MyFollowingActivity
import kotlinx.coroutines.CoroutineScope

/** MyFollowingActivity — 在 STARTED 状态下重复执行 FollowingLifecycleLauncher */
class FollowingStartedLauncher(
    private val activity: MyFollowingActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED, FollowingLifecycleLauncher(activity))
    }
}
