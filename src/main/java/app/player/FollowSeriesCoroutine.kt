/*
 * Runs one toggle of a series' collect status. It calls the API and, if the same user is still
 * current, recomputes the collect count, writes it into the cache and publishes the entry. It ends
 * with a toast for a point reward or a new follow, and always removes requestKey from the shared
 * follow key set.
 */
package app.player

import app.api.ApiClient
import app.cover.AppUtils
import com.talvatro.tianju.ProjectApplication
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.bean.SeriesInteractionResult
import java.util.concurrent.CancellationException

class FollowSeriesCoroutine(
    private val repository: DownloadCache,
    private val episodeList: SeriesEpisodeList,
    private val sourceKey: String,
    private val requestKey: String
) {

    suspend operator fun invoke() {
        try {
            val response = ApiClient.api().toggleSeriesCollect(episodeList.seriesId)
            if (response.code != 200) {
                throw IllegalStateException(response.msg.toString())
            }
            // The result is dropped when sourceKey no longer matches the current user, so a
            // switched account never receives another user's state.
            if (!DownloadCache.isCurrentUserId(repository, sourceKey)) {
                return
            }
            val episode = repository.episodes()
                .firstOrNull { item -> item.seriesId == episodeList.seriesId }
            val series = episode?.seriesVo ?: episodeList.seriesVo
            val data = response.data as SeriesInteractionResult
            val following = data.collectStatus == 1
            val delta = if (following) 1 else 0
            val followed = if (series != null && series.isCollect) 1 else 0
            // The new count is the old count plus one if now following, minus one if the series
            // was already collected: 10 collected and now unfollowed gives 9, and 10 uncollected
            // and now followed gives 11, never below zero.
            val collectNum = ((series?.collectNum ?: 0) + delta - followed).coerceAtLeast(0)
            val entry = CacheEntry(sourceKey, episodeList.seriesId, following, collectNum)
            DownloadCache.applySeriesUpdate(repository, entry, true)
            DownloadCache.sharedSignal.l(entry)
            repository.followInFlight.add(requestKey)
            val points = data.taskReward?.pointsNum ?: 0
            val rewarded = points > 0
            if (rewarded) {
                val application = ProjectApplication.instance
                val context = AppUtils.langWrap(application, AppUtils.getLanguage(application))
                AppUtils.showToast(context.getString(2131886671, points))
            }
            // The plain follow toast shows only when no reward toast did, so one follow yields a
            // single message.
            if (following && !rewarded) {
                AppUtils.showToast(repository.listView.context.getString(2131886549))
            }
        } catch (throwable: CancellationException) {
            throw throwable
        } catch (error: Exception) {
            if (DownloadCache.isCurrentUserId(repository, sourceKey)) {
                DownloadCache.showErrorToast(repository, error)
            }
        } finally {
            DownloadCache.followKeys.remove(requestKey)
        }
    }
}
