/*
 * Fetches the reward ranking of the activity's series and, when the reward matches the key (the
 * signed-in user it was asked for), also fetches user info and redraws. The key captured at
 * construction is checked against SeriesRewardRankActivity.currentUserId() after each request, so a
 * result from an older request is dropped.
 */
package app.ui.callbacks

import app.api.ApiClient
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesRewardBean
import com.talvatro.tianju.ui.activity.SeriesRewardRankActivity
import java.util.concurrent.CancellationException

class SeriesRewardRankFetcher(
    private val activity: SeriesRewardRankActivity,
    private val key: String,
) {
    suspend fun fetch() {
        val reward: SeriesRewardBean
        try {
            val response = ApiClient.service().getSeriesReward(activity.seriesId)
            if (response.code != 200) {
                throw IllegalStateException(response.msg.toString())
            }

            reward = response.data ?: error("Required value was null.")
            // A key that changed during the request means a newer fetch owns the screen, so this
            // result is discarded.
            if (key != SeriesRewardRankActivity.currentUserId()) {
                return
            }

            activity.reward = reward
            activity.bindRewardRank(reward)
            if (key.isBlank() || !reward.matches(key)) {
                return
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine stops instead of showing the error tip.
            throw e
        } catch (e: Exception) {
            // The tip replaces the list only when no reward has been stored yet.
            if (key == SeriesRewardRankActivity.currentUserId() && activity.reward == null) {
                activity.adapter.updateUsers(activity.getString(R.string.tab_error_tip), emptyList())
            }
            return
        }

        try {
            val response = ApiClient.service().getUserInfo()
            if (response.code == 200 && key == SeriesRewardRankActivity.currentUserId()) {
                activity.userInfo = response.data
                activity.bindRewardRank(reward)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A failed user info request leaves the shown reward as it is.
        }
    }
}
