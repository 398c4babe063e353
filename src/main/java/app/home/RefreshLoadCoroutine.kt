/*
 * Loads ranking episodes into a RankingsFragment and drives the swipe-refresh spinner around that
 * load.
 */
package app.home

import android.os.SystemClock
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.feed.EpisodeRepository
import app.api.LoadResult
import app.cover.AppUtils
import app.ui2.AnimatorHolder

internal object RefreshLoadCoroutine {
    suspend fun refreshLoadCoroutine(context: RankingsFragment, binder: AnimatorHolder, forceRefresh: Boolean) {
        val swipeRefresh = binder.swipeRefresh as SwipeRefreshLayout
        // Only the first call sets the start time, because later calls find it already non-zero.
        if (context.loadStartTime == 0L) context.loadStartTime = SystemClock.elapsedRealtime()
        swipeRefresh.isRefreshing = forceRefresh
        try {
            val result = EpisodeRepository.loadEpisodes(forceRefresh, ClickHandlerLambda(context, 2)) as LoadResult?
            if (result == null) return
            val rankings = result.page
            context.showEpisodes(rankings, result.source)
            // The error toast appears only when the refresh was forced or the page has no data, so
            // a failed background load over existing data stays silent.
            if (result.hasError && (forceRefresh || !rankings.hasData())) AppUtils.showToast(context.getString(2131886969))
        } finally {
            // This runs on every exit, including a throw or a coroutine cancellation.
            swipeRefresh.isRefreshing = false
        }
    }
}
