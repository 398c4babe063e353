/*
 * Fetches one page of play history and merges it into the watch history list, as a suspend body
 * that takes a CoroutineScope. The constructor captures the request: manual marks a refresh that
 * replaces the list, while page, query, generation and user record the state at launch. Results
 * and errors reach the screen only while generation still equals activity.requestSeq and the user
 * is unchanged.
 */
package app.ui.callbacks

import com.talvatro.tianju.network.param.PageRequestParam
import com.talvatro.tianju.ui.activity.WatchHistoryActivity
import app.api.ApiClient
import app.cover.AppUtils
import app.cover.LoginManager
import app.cover.PlayRecordRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

class WatchHistoryLoader(
    val manual: Boolean,
    val activity: WatchHistoryActivity,
    val page: Int,
    val query: String,
    val generation: Int,
    val user: String?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        if (manual) {
            activity.binding.historyContent.refreshLayout.isRefreshing = true
        }
        try {
            val request = PageRequestParam(
                pageNum = page,
                keyword = query.takeIf { it.isNotBlank() },
            )
            val response = ApiClient.getApi().getPlayRecords(AppUtils.toPropertyMap(request))
            if (response.code != 200) {
                throw IllegalStateException(response.msg)
            }
            val data = response.data ?: throw IllegalStateException(response.msg)
            val records = PlayRecordRepository.cacheRecords(data.rows)
            // Drop results of a request that is stale or whose user has changed or logged out
            if (activity.requestSeq != generation || user != WatchHistoryActivity.currentUserId() || !LoginManager.isLoggedIn()) {
                return
            }
            if (manual) {
                activity.adapter.setList(records)
                // A refresh resets pageCounter to this page's size, and load-more adds to it.
                activity.pageCounter = records.size
            } else {
                activity.adapter.addData(records)
                activity.pageCounter += records.size
            }
            activity.pageNum = page + 1
            val total = data.total
            // When the server reports a positive total, more data exists while pageCounter is
            // below it (40 of 45, say). Otherwise a page of 20 or more rows counts as more, and an
            // empty page ends paging.
            val hasMore = records.isNotEmpty() &&
                (if (total > 0) activity.pageCounter < total else records.size >= 20)
            activity.hasMore = hasMore
            if (hasMore) {
                activity.adapter.loadMoreModule.loadMoreComplete()
            } else {
                activity.adapter.loadMoreModule.loadMoreEnd(false)
            }
        } catch (ignored: CancellationException) {
            // Cancellation is rethrown so it is not reported as a load error.
            throw ignored
        } catch (e: Exception) {
            if (activity.requestSeq == generation && user == WatchHistoryActivity.currentUserId()) {
                if (!manual) {
                    activity.adapter.loadMoreModule.loadMoreFail()
                }
                AppUtils.showToast(activity.getString(com.talvatro.tianju.R.string.self_error_text))
            }
        } finally {
            // Only the current request clears the spinner, so a stale request cannot hide a newer
            // refresh.
            if (activity.requestSeq == generation) {
                activity.binding.historyContent.refreshLayout.isRefreshing = false
            }
        }
    }
}
