/*
 * Fetches records on the IO dispatcher, then applies them to PlayRecordsFragment only while it is
 * still loading and requestedPage equals page. Page 1 replaces the adapter data and later pages
 * append, and a page shorter than pageSize ends load-more.
 */
package app.home

import com.talvatro.tianju.network.bean.PlayRecordsBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 在后台获取播放记录，再更新 [PlayRecordsFragment] 的列表：
 * 只消费最近一次请求的结果，按页码替换或追加数据。
 */
internal suspend fun loadContinuation(owner: PlayRecordsFragment, list: MutableList<PlayRecordsBean>) {
    val fetched = withContext(Dispatchers.IO) {
        fetchList(list)
    }
    // 只有“最新发起的一页请求”才允许更新 UI，页码已变化的旧响应直接丢弃。
    if (owner.loading && owner.requestedPage == owner.page) {
        owner.bind.swipeRefresh.isRefreshing = false
        if (owner.requestedPage == 1) owner.adapter.setList(fetched) else owner.adapter.addData(fetched)
        if (fetched.size < owner.pageSize) {
            // 本页不足一页表示后面没有更多数据。
            owner.adapter.loadMoreModule.loadMoreEnd(false)
        } else {
            owner.adapter.loadMoreModule.loadMoreComplete()
        }
        // 页码前进 [app.home.PlayRecordsFragment.page]
        owner.page++
        owner.loading = false
        if (owner.pendingRefresh) {
            owner.pendingRefresh = false
            // A refresh that loadRecords queued during this request starts now; loading was just
            // cleared, so it is not dropped or queued again.
            owner.loadRecords(refreshing = true, resetForce = false)
        }
    }
}
