/*
 * Each time the view reaches RESUMED, pushes the current user id to the adapter and, for a
 * signed-in user, collects that user's watch progress into an EpisodeWatchUpdater; leaving RESUMED
 * cancels the collection.
 */
package app.home

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.cover.AppUtils
import app.cover.LoginManager
import app.core.App as AppContainer
import kotlinx.coroutines.flow.distinctUntilChanged

// While the view is resumed, follows the signed-in user's watched episodes.
internal suspend fun DailyNewFragment.observeLifecycle() {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        val userId: String = if (LoginManager.isLoggedIn()) {
            AppUtils.getStringPref("useId")
        } else {
            ""
        }
        adapter.setCreatorUserId(userId)
        if (userId.isBlank()) {
            return@repeatOnLifecycle
        }
        // distinctUntilChanged drops lists equal to the previous one, so rows are not re-compared.
        AppContainer.database().watchProgressDao().observeByUser(userId).distinctUntilChanged()
            .collect(EpisodeWatchUpdater(0, this@observeLifecycle, userId))
    }
}
