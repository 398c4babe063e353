package app.ui.callbacks

import app.api.ApiClient
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.SeriesRewardWeeklyActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Any code other than 200 counts as a failure. Cancellation is rethrown so the coroutine still
 * stops. Other failures show the empty message only if nothing has loaded yet, so rows from an
 * earlier load are kept.
 */
internal suspend fun SeriesRewardWeeklyActivity.loadSeriesRewardWeekly() {
    try {
        val response = ApiClient.service.getRewardRanking(type)
        if (response.code != 200) {
            throw IllegalStateException(response.msg.orEmpty())
        }
        adapter.updateEntries(null, response.data ?: emptyList())
        hasLoaded = true
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        if (!hasLoaded) {
            adapter.updateEntries(getString(R.string.series_rw_no_reward_data), emptyList())
        }
    }
}

/**
 * The load above as the block the screen launches on each resume; the second argument stands in
 * for the continuation the launch supplies and is not read.
 */
class SeriesRewardWeeklyLoadAction(
    private val activity: SeriesRewardWeeklyActivity,
    private val continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.loadSeriesRewardWeekly()
}
