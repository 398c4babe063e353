/*
 * Runs WatchStatusObserver each time the fragment's view lifecycle reaches RESUMED and cancels it
 * when the view drops below that state.
 */
package app.home

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope

class LifecycleLaunchCoroutine(
    private val fragment: DailyNewFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val viewLifecycleOwner = fragment.viewLifecycleOwner
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED, WatchStatusObserver(fragment))
    }
}
