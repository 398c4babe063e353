/*
 * Pushes the current user id into the daily list adapter. For a signed-in user, it then collects
 * that user's episode rows from the database into EpisodeStatusUpdater with kind 0.
 */
package app.home

import app.data.DbProvider
import app.cover.AppUtils
import app.cover.LoginManager as SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged

class WatchStatusObserver(
    private val fragment: DailyNewFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val userId = if (SessionManager.isLoggedIn()) AppUtils.getPrefString("useId") else ""
        fragment.contentAdapter.setUserId(userId)
        // A blank id, which includes being logged out, returns here, so no database observation
        // starts.
        if (userId.isBlank()) {
            return
        }
        DbProvider.get().episodeDao().observeEpisodes(userId).distinctUntilChanged()
            .collect(EpisodeStatusUpdater(0, fragment, userId))
    }
}
