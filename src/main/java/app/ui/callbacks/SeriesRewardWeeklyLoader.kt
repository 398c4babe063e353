/*
 * Loads the weekly reward ranking for the activity's reward key into its list adapter, treating a
 * null list as empty.
 */
package app.ui.callbacks

import app.feed.ApiClient
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.SeriesRewardWeeklyActivity
import java.util.concurrent.CancellationException

class SeriesRewardWeeklyLoader(
    private val activity: SeriesRewardWeeklyActivity,
) {
    suspend fun load() {
        try {
            val response = ApiClient.service().getRewardRanking(activity.rewardKey)
            if (response.code != 200) {
                throw IllegalStateException(response.msg.toString())
            }

            activity.listAdapter.setData(null, response.data.orEmpty())
            activity.loaded = true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // The error tip appears only if no load has succeeded, so a failed refresh keeps the
            // earlier ranking.
            if (!activity.loaded) {
                activity.listAdapter.setData(activity.getString(R.string.tab_error_tip), emptyList())
            }
        }
    }
}
