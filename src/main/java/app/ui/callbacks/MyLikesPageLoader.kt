/*
 * Loads one page of the user's liked series and applies it to MyLikesActivity's adapter,
 * currentOffset, page and hasMore. A refresh turns the swipe spinner on first and passes the rows
 * to adapter.x; a later page goes to adapter.b and adds to currentOffset. Results and errors are
 * dropped once the activity's generation differs from requestToken or the user id differs from
 * category.
 */
package app.ui.callbacks

import android.view.View
import android.widget.TextView
import app.api.ApiClient
import app.cover.AppUtils
import app.cover.LoginManager
import com.talvatro.tianju.R
import com.talvatro.tianju.network.param.PageRequestParam
import com.talvatro.tianju.ui.activity.MyLikesActivity
import java.util.concurrent.CancellationException

/**
 * 我的收藏页加载回调
 */
class MyLikesPageLoader(
    private val refresh: Boolean,
    private val activity: MyLikesActivity,
    private val keyword: String,
    private val page: Int,
    private val requestToken: Int,
    private val category: String
) {

    suspend operator fun invoke() {
        if (refresh) {
            activity.likesContent().swipeRefresh.isRefreshing = true
        }
        try {
            val response = ApiClient.getService()
                .getLikedSeries(
                    AppUtils.toPropertyMap(
                        PageRequestParam(
                            pageSize = 20,
                            pageNum = page,
                            search = keyword.ifBlank { null }
                        )
                    )
                )
            // A non-200 code becomes an exception, so it takes the same failure path as a network
            // error, carrying response.msg.
            if (response.code != 200) {
                throw IllegalStateException(response.msg)
            }
            val pageList = response.data ?: throw IllegalStateException(response.msg)
            val list = pageList.rows
            // 请求已过期时不更新列表
            if (activity.requestCounter != requestToken || category != MyLikesActivity.currentUserId() || !LoginManager.isLoggedIn()) return

            if (refresh) {
                activity.likesAdapter.setList(list)
                activity.currentOffset = list.size
            } else {
                activity.likesAdapter.addData(list)
                activity.currentOffset += list.size
            }
            // page is set from this request's page, not from the activity's current value, so the
            // next call asks for page + 1.
            activity.page = page + 1
            // For example, with total 45 and pages of 20, the offset goes 20, 40, 45, and hasMore
            // turns false at 45. With total 0, a full page of 20 keeps paging, while 7 rows stop
            // it. An empty page always stops it.
            activity.hasMore = list.isNotEmpty() && (if (pageList.total > 0) activity.currentOffset < pageList.total else list.size >= 20)
            if (activity.hasMore) {
                activity.likesAdapter.loadMoreModule.loadMoreComplete()
            } else {
                activity.likesAdapter.loadMoreModule.loadMoreEnd(false)
            }
            activity.emptyView.findViewById<TextView>(R.id.textViewEmpty).setText(R.string.my_likes_empty)
            activity.emptyView.findViewById<View>(R.id.tvRetry).visibility = View.GONE
        } catch (error: CancellationException) {
            // 协程取消时不捕获，让协程自然结束
            throw error
        } catch (error: Exception) {
            // Stale failures are skipped, so an old request never shows an error over a newer
            // list.
            if (activity.requestCounter != requestToken || category != MyLikesActivity.currentUserId()) return
            if (!refresh) {
                activity.likesAdapter.loadMoreModule.loadMoreFail()
            }
            // The retry button appears only when the list is empty. Otherwise
            // only the toast is shown.
            if (activity.likesAdapter.data.isEmpty()) {
                activity.emptyView.findViewById<TextView>(R.id.textViewEmpty).setText(R.string.my_likes_load_failed)
                activity.emptyView.findViewById<View>(R.id.tvRetry).visibility = View.VISIBLE
            }
            AppUtils.showToast(activity.getString(R.string.my_likes_load_failed))
        } finally {
            // The spinner is cleared only for the current generation, so a newer request's spinner
            // stays on.
            if (activity.requestCounter == requestToken) {
                activity.likesContent().swipeRefresh.isRefreshing = false
            }
        }
    }
}
