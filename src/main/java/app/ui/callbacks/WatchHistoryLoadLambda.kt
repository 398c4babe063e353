/*
 * Runs WatchHistoryCoroutine each time the activity reaches STARTED and cancels it on stop.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.talvatro.tianju.ui.activity.WatchHistoryActivity

suspend fun watchHistoryLoad(activity: WatchHistoryActivity) {
    activity.repeatOnLifecycle(Lifecycle.State.STARTED, WatchHistoryCoroutine(activity))
}
