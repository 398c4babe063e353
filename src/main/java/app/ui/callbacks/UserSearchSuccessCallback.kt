package app.ui.callbacks

import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.ui.activity.SearchActivity

/**
 * Success callback of one user-search page request. seq is the search screen's requestSeq when the
 * request was launched and page the page it asked for. A reply to a request that a newer search,
 * tab switch or refresh has superseded is dropped. Otherwise page 1 replaces the list and later
 * pages are appended; the next page is prepared, and load-more ends once the list holds total rows
 * or a page came back empty.
 */
class UserSearchSuccessCallback(
    val seq: Int,
    val activity: SearchActivity,
    val page: Int
) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        if (seq != activity.requestSeq) return
        activity.loading = false
        val response = result as BasePageResponse<*>?
        val rows = response?.rows.orEmpty()
        val adapter = activity.userAdapter
        if (page == 1) {
            adapter.setList(rows)
        } else {
            adapter.addData(rows)
        }
        activity.pageNum = page + 1
        if (rows.isEmpty() || adapter.data.size >= (response?.total ?: 0)) {
            adapter.loadMoreModule.loadMoreEnd(page == 1)
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
    }
}
