/*
 * Toggles an episode's like on the server and, while the same user is still current, applies the
 * new status and count to the controller. Failures restore the earlier values. The request key
 * always leaves the shared key set at the end.
 */
package app.player

import app.api.ApiClient
import app.cover.AppUtils
import com.talvatro.tianju.ProjectApplication
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.bean.SeriesInteractionResult
import java.util.concurrent.CancellationException

/**
 * likeCount and previousLikeStatus hold the values from before the request; they are used both to
 * compute the new count and to restore state on failure.
 */
class LikeRequestCoroutine(
    private val episodeList: SeriesEpisodeList,
    private val controller: EpisodeFollowLikeController,
    private val userId: String,
    private val likeCount: Int,
    private val previousLikeStatus: Int,
    private val requestKey: String
) {
    public final suspend fun execute() {
        try {
            try {
                var likeStatus: Int
                var rewardPoints = 0
                val context = ApiClient.getService()
                val response = context.toggleEpisodeLike(episodeList.episodeId)
                // Non-200 codes throw, so they reach the rollback-and-toast handler below like any
                // other error.
                if (response.code == 200) {
                    if (controller.isCurrentUserId(userId)) {
                        val rawLikeStatus = (response.data as SeriesInteractionResult).likeStatus
                        likeStatus = rawLikeStatus.coerceIn(0, 1)
                        // The status is clamped to 0 or 1. Example: likeCount 10, previous 1, new
                        // 0 gives 9; likeCount 0, previous 1, new 0 gives -1, which is raised to
                        // 0.
                        val updatedLikeCount = (likeCount + likeStatus - previousLikeStatus).coerceAtLeast(0)
                        controller.updateLikeState(episodeList, likeStatus, updatedLikeCount)
                        rewardPoints = (response.data as SeriesInteractionResult?)?.taskReward?.pointsNum ?: 0
                        if (rewardPoints > 0) {
                            val application = ProjectApplication.instance
                            val languageSetting = AppUtils.getLanguage(application)
                            val localizedContext = AppUtils.wrapWithLanguage(application, languageSetting)
                            val message = localizedContext.getString(R.string.task_center_rewardses, rewardPoints)
                            AppUtils.showToast(message)
                        }
                    }
                } else {
                    val message = response.msg
                    throw IllegalStateException(message.toString())
                }
            } catch (error: CancellationException) {
                // Roll back the optimistic like state before propagating cancellation
                if (controller.isCurrentUserId(userId)) {
                    controller.updateLikeState(episodeList, previousLikeStatus, likeCount)
                }
                throw error
            } catch (error: Exception) {
                if (controller.isCurrentUserId(userId)) {
                    controller.updateLikeState(episodeList, previousLikeStatus, likeCount)
                    controller.showErrorToast(error)
                }
            }
        } finally {
            // Runs on every outcome, including cancellation, so the same key can start a new
            // request.
            EpisodeFollowLikeController.likeRequestKeys.remove(requestKey)
        }
    }
}
