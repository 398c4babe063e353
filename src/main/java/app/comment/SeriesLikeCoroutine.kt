/*
 * Sends one like toggle for an episode whose previous status and count are held as fallbacks. On
 * success, the count is recomputed from the server's status, and a toast is shown when reward
 * points are granted. On failure or cancellation, the previous state is restored. The finally
 * block always releases the shared likedKeys guard.
 */
package app.comment

import app.feed.ApiClient
import app.cover.AppUtils
import com.bumptech.glide.d_2
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.bean.SeriesInteractionResult
import java.util.concurrent.CancellationException

/**
 *  点赞协程方法
 */

class SeriesLikeCoroutine(episodeList: SeriesEpisodeList, manager: EpisodeFollowManager, seriesId: String, prevCount: Int, prevStatus: Int, prevKey: String) {

    private val episodeItem = episodeList
    private val manager = manager
    private val dramaId = seriesId
    private val fallbackCount = prevCount
    private val fallbackStatus = prevStatus
    private val guardKey = prevKey

    suspend operator fun invoke() {
        try {
            val resp = ApiClient.service().toggleEpisodeLike(episodeItem.episodeId)
            if (resp.code != 200) throw IllegalStateException(resp.msg.toString())
            if (!manager.isCurrentUserId(dramaId)) return

            val serverInfo = resp.data as SeriesInteractionResult
            val realStatus = serverInfo.likeStatus.coerceIn(0, 1)
            // The count is shifted by the status change rather than read from the server. For
            // example, prevCount 10, prevStatus 0 and server status 1 give 11, and negative
            // results clamp to 0.
            val realCount = (fallbackCount + realStatus - fallbackStatus).coerceAtLeast(0)

            manager.updateLikeState(episodeItem, realStatus, realCount)

            val rewardVal = (resp.data as SeriesInteractionResult?)?.taskReward?.pointsNum ?: 0
            if (rewardVal > 0) {
                val application = d_2.B()
                val tips = AppUtils.localizedContext(application, AppUtils.currentLocale(application))
                    .getString(R.string.feat_task_reward_toast, rewardVal)
                AppUtils.showToast(tips)
            }

        } catch (ce: CancellationException) {
            // Restores the previous state on cancellation as well, but only while the same user is
            // current, and then rethrows.
            if (manager.isCurrentUserId(dramaId)) {
                manager.updateLikeState(episodeItem, fallbackStatus, fallbackCount)
            }
            throw ce
        } catch (ex: Exception) {
            if (!manager.isCurrentUserId(dramaId)) return
            manager.updateLikeState(episodeItem, fallbackStatus, fallbackCount)
            manager.showLoadError(ex)
        } finally {
            EpisodeFollowManager.likedKeys.remove(guardKey)
        }
    }
}
