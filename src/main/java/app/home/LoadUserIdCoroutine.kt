/*
 * Stores the current user id on the fragment's list view model and, when it is not blank, requests
 * data for it, passing the response to an EpisodeStatusUpdater.
 */
package app.home

import app.core.App
import kotlinx.coroutines.flow.distinctUntilChanged
import app.cover.AppUtils
import app.cover.LoginManager as SessionManager

internal object LoadUserIdCoroutine {
    suspend fun loadUserIdCoroutine(context: HomeRankingFragment) {
        val useId = if (SessionManager.isLoggedIn()) AppUtils.getPrefString("useId") else ""
        context.getListViewModel().setUserId(useId)
        // A logged-out user gets an empty id, so the request is skipped.
        if (useId.isBlank()) return
        App.database().watchProgressDao().observeByUser(useId).distinctUntilChanged().collect(EpisodeStatusUpdater(1, context, useId))
    }
}
