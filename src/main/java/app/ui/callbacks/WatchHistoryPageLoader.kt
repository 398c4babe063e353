/*
 * Loads one page of play records for the watch-history screen, either replacing the list on
 * refresh or appending to it, and then updates the activity's paging fields. The API call
 * suspends, and its result is applied only if the activity's request token, the current tab tag
 * and the session readiness still match, so a stale response is dropped. A failure shows a toast
 * and, for an append, marks load-more as failed. The refresh spinner is cleared only by the
 * request that still owns the token.
 */
package app.ui.callbacks

import com.talvatro.tianju.network.param.PageRequestParam
import com.talvatro.tianju.ui.activity.WatchHistoryActivity
import java.util.concurrent.CancellationException
import app.feed.ApiClient
import app.cover.AppUtils
import app.cover.PlayRecordRepository as PlayRecordsRepository
import app.cover.LoginManager as SessionManager

class WatchHistoryPageLoader(
    private val refresh: Boolean,
    private val activity: WatchHistoryActivity,
    private val page: Int,
    private val keyword: String,
    private val requestToken: Int,
    private val tag: String
) {
    suspend operator fun invoke() {
        if (refresh) {
            activity.getBinding().refreshLayout.isRefreshing = true
        }
        try {
            // A blank keyword is sent as null.
            val response = ApiClient.getApi().getPlayRecords(
                AppUtils.toParamMap(
                    PageRequestParam(
                        pageNum = page,
                        keyword = keyword.ifBlank { null }
                    )
                )
            )
            // A non-200 code is thrown so that it takes the same error path as a network failure.
            if (response.code != 200) {
                throw IllegalStateException(response.msg.toString())
            }
            val pageData = response.data
            val entities = PlayRecordsRepository.mapRows(pageData.rows)
            // Drop the result if a newer request or another tab has taken over
            if (activity.currentRequestToken != requestToken || tag != WatchHistoryActivity.currentTag() || !SessionManager.isReady()) {
                return
            }
            val adapter = activity.historyAdapter
            // A refresh restarts the count at the page size; an append adds to it, e.g. 20 loaded
            // plus a page of 15 gives 35.
            activity.loadedCount = if (refresh) {
                adapter.setList(entities)
                entities.size
            } else {
                adapter.addData(entities)
                activity.loadedCount + entities.size
            }
            activity.nextPage = page + 1
            // An empty page always ends paging. With a positive server total, the loaded count
            // decides (35 < 40 means more); with no total, a full page of 20 or more is taken to
            // mean more.
            activity.hasMore =
                entities.isNotEmpty() && if (pageData.total > 0) activity.loadedCount < pageData.total else entities.size >= 20
            if (activity.hasMore) {
                adapter.getLoadMoreModule().loadMoreComplete()
            } else {
                adapter.getLoadMoreModule().loadMoreEnd(false)
            }
            activity.reloadCounter.post(activity.reloadCounter.value + 1)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            if (activity.currentRequestToken == requestToken && tag == WatchHistoryActivity.currentTag()) {
                if (!refresh) {
                    activity.historyAdapter.getLoadMoreModule().loadMoreFail()
                }
                AppUtils.showToast(activity.getString(2131886529))
            }
        } finally {
            // This runs on success, error and cancel alike; the token check keeps an older request
            // from stopping a newer one's spinner.
            if (activity.currentRequestToken == requestToken) {
                activity.getBinding().refreshLayout.isRefreshing = false
            }
        }
    }
}
