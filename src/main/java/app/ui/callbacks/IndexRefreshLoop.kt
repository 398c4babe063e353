/*
 * Polls while its coroutine scope is active. For a logged-in user it reloads the index view model,
 * and otherwise it clears the tab badge; then it waits 30 seconds.
 */
package app.ui.callbacks

import app.cover.LoginManager
import app.viewmodel.IndexViewModel
import com.talvatro.tianju.ui.activity.IndexActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class IndexRefreshLoop(private val activity: IndexActivity) {

    // Runs every 30 seconds while the scope is active
    suspend fun CoroutineScope.refresh() {
        while (isActive) {
            if (LoginManager.isLoggedIn()) {
                (activity.rootViewModelLazy.value as IndexViewModel).loadData()
            } else {
                val adapter = activity.getTabAdapter()
                // The flag is checked first, so the adapter redraws only when the badge actually
                // turns off.
                if (adapter.showBadge) {
                    adapter.showBadge = false
                    adapter.notifyDataSetChanged()
                }
            }
            // delay can be cancelled, so cancelling the scope ends the loop here as well as at the
            // isActive check.
            delay(30_000)
        }
    }
}
