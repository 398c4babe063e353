/*
 * Runs one follow check for an episode's creator. It skips blank or self targets and users who are
 * no longer current, then claims a shared per-pair guard key. It asks the server whether the user
 * already follows, and sends a toggle if not. Results go to followStates, applyFollowToSeries and
 * FollowRegistry, and failures surface through showLoadError unless the user changed. The finally
 * block always releases the request marker and any claimed guard key.
 */
package app.comment

import app.feed.ApiClient
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.helper.FollowRegistry
import java.util.concurrent.CancellationException

/**
 *  查询关注状态并在未关注时切换关注的协程方法
 */
class SeriesLoadCoroutine(episodeList: SeriesEpisodeList, seriesId: String, requestTag: String, manager: EpisodeFollowManager) {

    private val episodeItem = episodeList
    private val dramaId = seriesId
    private val requestMarker = requestTag
    private val manager = manager

    suspend operator fun invoke() {
        var guardKey: String? = null
        try {
            val targetUserId = manager.fetchCreatorUserId(episodeItem)
            if (targetUserId.isBlank() || targetUserId == dramaId) {
                return
            }
            if (!manager.isCurrentUserId(dramaId)) {
                return
            }

            val checkKey = "$dramaId/$targetUserId"
            // add returns false when the same dramaId/targetUserId pair is already in flight, so a
            // second concurrent call exits before touching pendingUserKeys.
            if (!EpisodeFollowManager.prefetchedKeys.add(checkKey)) {
                return
            }
            // Assigned only after the key is claimed, so finally removes it only for the call that
            // added it.
            guardKey = checkKey
            manager.pendingUserKeys[checkKey] = (manager.pendingUserKeys[checkKey] ?: 0) + 1

            // 查询关注状态
            val statusResp = ApiClient.service().isFollowing(targetUserId)
            if (statusResp.code != 200) throw IllegalStateException(statusResp.msg.toString())
            // Rechecked after each suspension because the current user may have changed; stale
            // results are dropped.
            if (!manager.isCurrentUserId(dramaId)) return

            if (statusResp.data!!.toInt() == 1) {
                manager.followStates[checkKey] = true
                manager.applyFollowToSeries(targetUserId, true, selfInitiated = false)
                FollowRegistry.recordChange(dramaId, targetUserId, true)
                return
            }

            // 切换关注状态
            val toggleResp = ApiClient.service().toggleFollow(targetUserId)
            if (toggleResp.code != 200) throw IllegalStateException(toggleResp.msg.toString())
            if (!manager.isCurrentUserId(dramaId)) return

            val nowFollow = toggleResp.data!!.toInt() == 1
            manager.followStates[checkKey] = nowFollow
            manager.applyFollowToSeries(targetUserId, nowFollow, selfInitiated = true)
            FollowRegistry.recordChange(dramaId, targetUserId, nowFollow)

        } catch (ce: CancellationException) {
            throw ce
        } catch (ex: Exception) {
            if (!manager.isCurrentUserId(dramaId)) return
            manager.showLoadError(ex)
        } finally {
            manager.pendingLikeKeys.remove(requestMarker)
            guardKey?.let { EpisodeFollowManager.prefetchedKeys.remove(it) }
        }
    }
}
