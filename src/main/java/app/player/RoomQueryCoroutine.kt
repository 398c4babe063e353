package app.player

import app.cover.LocalResumeInfo
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Looks up the saved resume position for [episodes] with a 1.5 s timeout and
 * applies the episode list with it, or with [fallbackResult] when the lookup
 * failed or timed out.
 */
suspend fun roomQueryCoroutine(
    activity: EpisodePlayerActivity,
    token: Int,
    fallbackResult: LocalResumeInfo?,
    series: SeriesDetails,
    episodes: List<*>
) {
    activity.trackEvent("room_query_started", "")

    var resumeInfo: LocalResumeInfo? = null
    var exception: Exception? = null
    try {
        // A timeout cancels the IO query and yields null, the same as a query that itself returns
        // null.
        resumeInfo = withTimeoutOrNull(1500L) {
            withContext(Dispatchers.IO) {
                EpisodeQueryTask(activity, episodes).getEpisodesUntil()
            }
        }
    } catch (e: CancellationException) {
        // Rethrown so cancelling the caller ends the coroutine instead of being logged as a query
        // failure.
        throw e
    } catch (e: Exception) {
        exception = e
    }

    // Ignore the result when a newer load has started or the activity is gone.
    if (token != activity.loadGeneration || activity.isDestroyed) return

    val resolvedResume = resumeInfo ?: fallbackResult
    when {
        exception != null -> activity.trackEvent(
            "room_query_failed_fallback",
            exception::class.java.simpleName
        )
        // Any null result without an exception is reported as a timeout, even if the query
        // finished.
        resumeInfo == null -> activity.trackEvent("room_query_timeout_fallback", "")
        else -> activity.trackEvent(
            "room_query_completed",
            "episodeIndex=${resumeInfo.episodeIndex}, seekMs=${resumeInfo.seekMs}"
        )
    }
    activity.applyEpisodeList(series, episodes, resolvedResume, token)
}
