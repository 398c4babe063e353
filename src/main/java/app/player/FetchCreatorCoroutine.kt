/*
 * Makes sure the current user follows the creator of an episode list. It resolves the creator id,
 * asks whether the user already follows, and calls toggleFollow only when not. Each outcome is
 * stored in isFollowCache, passed to updateAuthorState and posted through FloatBarTracker and
 * FollowRegistry. A user/creator identity string blocks duplicate requests while one is
 * running and is released in finally along with requestKey.
 */
package app.player

import app.api.ApiClient
import app.comment.EpisodeFollowManager
import com.talvatro.tianju.ui.helper.FollowRegistry
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import java.util.concurrent.CancellationException
import ui.floatbar.FloatBarTracker

class FetchCreatorCoroutine(
    private val repository: EpisodeFollowManager,
    private val episodeList: SeriesEpisodeList,
    private val sourceKey: String,
    private val requestKey: String
) {

    suspend operator fun invoke() {
        var key: String? = null
        try {
            val creatorId = repository.resolveCreatorUserId(episodeList)
            // A blank id, the user's own id, or a change of user ends the call before any request
            // is made.
            if (creatorId.isBlank() || creatorId == sourceKey || EpisodeFollowManager.getCurrentUserKey() != sourceKey) {
                return
            }
            val identity = "$sourceKey/$creatorId"
            // add returns false when the identity is already present, so a concurrent second
            // request for the same pair returns here without setting key and leaves the first
            // request's entry in place.
            if (!EpisodeFollowManager.followRequestKeys.add(identity)) {
                return
            }
            key = identity
            val response = ApiClient.api().isFollowing(creatorId)
            if (response.code != 200) {
                throw IllegalStateException(response.msg.toString())
            }
            // The user is checked again after each network call because the account may change
            // while the call is suspended.
            if (EpisodeFollowManager.getCurrentUserKey() != sourceKey) {
                return
            }
            // Data of 1 means the user already follows; updateFollowForSeries then gets false as
            // its third argument, while after a real toggle it gets true.
            val following = (response.data as Number).toInt() == 1
            if (following) {
                repository.isFollowCache[identity] = true
                repository.updateAuthorState(creatorId, true, false)
                FloatBarTracker.postFollowState(sourceKey, creatorId, true)
                FollowRegistry.recordChange(sourceKey, creatorId, true)
                return
            }
            val followResult = ApiClient.api().toggleFollow(creatorId)
            if (followResult.code != 200) {
                throw IllegalStateException(followResult.msg.toString())
            }
            if (EpisodeFollowManager.getCurrentUserKey() != sourceKey) {
                return
            }
            val nextState = (followResult.data as Number).toInt() == 1
            repository.isFollowCache[identity] = nextState
            repository.updateAuthorState(creatorId, nextState, true)
            FloatBarTracker.postFollowState(sourceKey, creatorId, nextState)
            FollowRegistry.recordChange(sourceKey, creatorId, nextState)
        } catch (throwable: CancellationException) {
            throw throwable
        } catch (error: Exception) {
            if (EpisodeFollowManager.getCurrentUserKey() == sourceKey) {
                repository.showLoadError(error)
            }
        } finally {
            EpisodeFollowManager.followCreatorKeys.remove(requestKey)
            key?.let(EpisodeFollowManager.followRequestKeys::remove)
        }
    }
}
