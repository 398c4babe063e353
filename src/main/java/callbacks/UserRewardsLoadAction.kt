package callbacks

import app.api.ApiClient
import app.series.ui.CreatorRewardSeriesOption
import com.talvatro.tianju.ui.activity.CreatorRewardRecordsActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * One page of the user's series for the series filter popup, launched by loadUserRewards. A reply
 * whose requestId is no longer the screen's (the popup was opened again) is dropped. The options
 * are added to the screen's list and to the popup's adapter, and userPageNum, userTotal and
 * hasMore move on; isLoading is cleared when the load ends. The last argument stands in for the
 * launch's continuation and is not read.
 */
class UserRewardsLoadAction(
    private val params: HashMap<String, String>,
    private val requestId: Int,
    private val activity: CreatorRewardRecordsActivity,
    private val page: Int,
    private val continuation: Any?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val response = ApiClient.service.getSeriesList(params)
            if (response.code != 0 && response.code != 200) {
                throw IllegalStateException(response.msg.toString())
            }
            if (requestId != activity.requestId) {
                return
            }
            val rows = response.data?.rows.orEmpty()
            val options = rows.map { CreatorRewardSeriesOption(it.seriesId, it.title) }
            activity.seriesOptions.addAll(options)
            activity.episodeAdapter?.let { adapter ->
                val start = adapter.items.size
                adapter.items.addAll(options)
                adapter.notifyItemRangeInserted(start, options.size)
            }
            activity.userTotal = response.data?.total ?: 0
            activity.userPageNum = page + 1
            // The first option is all series, so the user's series loaded so far are size - 1.
            activity.hasMore = rows.isNotEmpty() && activity.seriesOptions.size - 1 < activity.userTotal
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A failed page leaves the options as they are; the next scroll to the end asks again.
        } finally {
            if (requestId == activity.requestId) {
                activity.isLoading = false
            }
        }
    }
}
