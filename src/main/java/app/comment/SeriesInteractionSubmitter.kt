/*
 * Toggles the collect state of a series through the API and passes the outcome to
 * EpisodeFollowManager. A response code other than 200 becomes an exception. If seriesKey still
 * matches the current user, a new collect count is derived and published through updateSeriesState
 * and loginEvents, and requestId is added to pendingFollowKeys. A toast then reports any task
 * reward points, or a no-reward notice when the series became collected. Errors are shown only to
 * that same user, cancellation is rethrown, and requestId always leaves followRequestKeys at the
 * end.
 */
package app.comment

import app.feed.ApiClient
import app.cover.AppUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import java.util.concurrent.CancellationException

class SeriesInteractionSubmitter(
    private val episode: SeriesEpisodeList,
    private val seriesKey: String,
    private val requestId: String,
    private val callback: EpisodeFollowManager
) {
    suspend fun submit() {
        try {
            val payload = ApiClient.getApi().toggleSeriesCollect(episode.seriesId)
            if (payload.code != 200) {
                throw IllegalStateException(payload.msg.toString())
            }
            // Once the user has changed, the result is not applied, though the finally block still
            // clears the request key.
            if (!callback.isCurrentUserId(seriesKey)) {
                return
            }
            val series = callback.episodesProvider()
                .firstOrNull { it.seriesId == episode.seriesId }
            // Prefers the provider's copy of the series and falls back to the seriesVo captured
            // with the episode when no match is found.
            val updatedSeries = series?.seriesVo ?: episode.seriesVo
            val isActive = payload.data.collectStatus == 1
            // Adjusts the stored count by the change in state: collectNum 10 with isCollect true
            // becoming inactive gives 10 + 0 - 1 = 9, and isCollect false becoming active gives
            // 11. The result is clamped at zero.
            val count = (updatedSeries?.collectNum ?: 0) +
                (if (isActive) 1 else 0) -
                (if (updatedSeries?.isCollect == true) 1 else 0)
            val event = CollectionChange(
                seriesKey,
                episode.seriesId,
                isActive,
                count.coerceAtLeast(0)
            )
            callback.updateSeriesState(event, state = true)
            EpisodeFollowManager.loginEvents.l(event)
            callback.pendingFollowKeys.add(requestId)
            var showed = false
            val points = payload.data?.taskReward?.pointsNum ?: 0
            if (points > 0) {
                val context = com.bumptech.glide.d_2.B()
                val appContext = AppUtils.localizedContext(
                    context,
                    AppUtils.currentLocale(context)
                )
                AppUtils.showToast(appContext.getString(R.string.task_pints_tip, points))
                showed = true
            }
            // The no-reward notice appears only on collecting, and only when no points toast was
            // shown.
            if (isActive && !showed) {
                AppUtils.showToast(callback.listView.context.getString(R.string.interaction_reward_none))
            }
        } catch (throwable: CancellationException) {
            throw throwable
        } catch (failure: Exception) {
            if (callback.isCurrentUserId(seriesKey)) {
                callback.showLoadError(failure)
            }
        } finally {
            EpisodeFollowManager.followRequestKeys.remove(requestId)
        }
    }
}
