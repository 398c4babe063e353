/*
 * Loads one page of the signed-in user's following list and writes it into the activity's adapter,
 * replacing rows on refresh and appending them otherwise. The activity's requestCounter and
 * current user id decide whether a response may still be written, so a late reply from an older
 * request or another account is dropped. Paging state lives on the activity: pageOffset,
 * page and hasMore are updated here and read by the next load.
 */
package app.ui.callbacks

import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.MyFollowingActivity
import java.util.concurrent.CancellationException
import app.api.ApiClient
import app.cover.AppUtils
import app.cover.LoginManager

/**
 * 分页加载关注列表。
 *
 * 处理：页码递进、分页到底判断、空页截断、旧请求校验。
 */
class FollowingPageLoader(
    private val refresh: Boolean,
    private val activity: MyFollowingActivity,
    private val pageNum: Int,
    private val generation: Int,
    private val userId: String,
    private val tabId: Int
) {

    suspend fun load() {
        // Only a refresh shows the spinner, and the finally block hides it only while this
        // request's generation is still current.
        if (refresh) activity.binding.swipeRefreshLayout.isRefreshing = true
        try {
            val resp = ApiClient.service()
                .getMyFollowing(
                    hashMapOf(
                        "pageNum" to pageNum.toString(),
                        "pageSize" to "20"
                    )
                )
            // A non-200 code throws through error(), so it ends in the generic Exception handler
            // below and is shown as a load-failure toast.
            if (resp.code != 200) error(resp.msg)
            // 请求已过期或用户已切换时不写入数据，防止跨用户串数据
            if (activity.requestCounter != generation || userId != MyFollowingActivity.currentUserId()) return
            // 未登录时不写入数据
            if (!LoginManager.isLoggedIn()) return
            val page = resp.data ?: error(resp.msg)
            val adapter = activity.pageState
            if (refresh) {
                // 刷新：无待提交关注时，清除展开状态
                if (tabId == activity.reloadCount && activity.seenIds.isEmpty()) {
                    (adapter.contextState as HashMap<*, *>).clear()
                }
                adapter.setList(page.rows)
                activity.pageOffset = page.rows.size
            } else {
                adapter.addData(page.rows)
                activity.pageOffset += page.rows.size
            }
            // The next page comes from the page this request asked for, not from the activity's page, so
            // a successful load of page 3 sets page to 4.
            activity.page = pageNum + 1
            // An empty page always ends paging. With total 45 and pages of 20, 20 and 5,
            // pageOffset reaches 45 on the third load and paging ends. When total is 0 or below,
            // a short page ends it instead, so 12 rows (fewer than 20) ends paging.
            val isEnd = page.rows.isEmpty() || if (page.total > 0) {
                activity.pageOffset >= page.total
            } else {
                page.rows.size < 20
            }
            activity.hasMore = !isEnd
            if (activity.hasMore) adapter.loadMoreModule.loadMoreComplete()
            else adapter.loadMoreModule.loadMoreEnd(false)
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine stops without showing a failure toast.
            throw e
        } catch (e: Exception) {
            if (activity.requestCounter != generation || userId != MyFollowingActivity.currentUserId()) return
            // 本页失败：加载更多时先标记加载失败，再提示
            if (refresh) {
                AppUtils.showToast(activity.getString(R.string.common_load_fail_try_later))
            } else {
                activity.pageState.loadMoreModule.loadMoreFail()
                AppUtils.showToast(activity.getString(R.string.common_load_fail_try_later))
            }
        } finally {
            // A finished older request leaves the spinner alone, so a newer refresh still in
            // flight keeps it visible.
            if (activity.requestCounter == generation) {
                activity.binding.swipeRefreshLayout.isRefreshing = false
            }
        }
    }
}
