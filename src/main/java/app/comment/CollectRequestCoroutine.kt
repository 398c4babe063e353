/*
 * Asks the server whether a series is collected and, if the answer still applies, writes the
 * collected flag and an adjusted count through updateSeriesState. The answer is dropped when the
 * user is no longer current, when requestKey is in followRequestKeys, or when the followCounts
 * counter for the key no longer equals episodeNo. A failure removes the key from
 * pendingFollowKeys. The followJobs entry is always removed at the end.
 */
package app.comment

import app.feed.ApiClient
import java.util.concurrent.CancellationException

class CollectRequestCoroutine(
    private val series: com.talvatro.tianju.network.bean.SeriesEpisodeList,
    private val repo: app.comment.EpisodeFollowManager,
    private val user: String,
    private val requestKey: String,
    private val episodeNo: Int
) {
    suspend fun invoke() = kotlinx.coroutines.coroutineScope<Unit> {
        try {
            val resp = ApiClient.service().isSeriesCollected(series.seriesId)
            // A non-200 response throws, and the generic catch below handles it as a failure.
            if (resp.code != 200) {
                throw IllegalStateException(resp.msg.toString())
            } else if (!EpisodeFollowManager.isCurrentUserId(repo, user)) {
            } else if (requestKey in EpisodeFollowManager.followRequestKeys) {
            } else if (episodeNo != (EpisodeFollowManager.followCounts[requestKey] ?: 0)) {
                // A newer local change was made while the request was running
            } else {
                val existing = repo.episodesProvider().firstOrNull { it.seriesId == series.seriesId }
                // The newest copy of the series from episodesProvider is used before the snapshot
                // passed in.
                val currentSeries = existing?.seriesVo ?: series.seriesVo
                val baseCount = currentSeries?.collectNum ?: 0
                // Local collection is swapped for the server's. For example, a base of 10 with
                // server true and local false gives 11, and with server false and local true it
                // gives 9.
                val adjusted =
                    baseCount + (if (resp.data as Boolean) 1 else 0) - (if (currentSeries == null || !currentSeries.isCollect) 0 else 1)
                // A base of 0 with server false and local true gives -1, which is clamped to 0.
                val finalCount = adjusted.coerceAtLeast(0)
                EpisodeFollowManager.updateSeriesState(
                    repo,
                    CollectionChange(user, series.seriesId, resp.data as Boolean, finalCount),
                    false
                )
            }
        } catch (ignored: CancellationException) {
            // Cancellation is rethrown so that the generic catch does not treat it as a failure.
            throw ignored
        } catch (e: Exception) {
            repo.pendingFollowKeys.remove(requestKey)
        } finally {
            repo.followJobs.remove(requestKey)
        }
    }

}
