/*
 * Converts a fetched page on the IO dispatcher, drops stale results, then fills the adapter and
 * advances paging.
 */
package app.home

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 分页加载成功后的处理逻辑。
 */
internal suspend fun PlayRecordsFragment.pageLoadLambda(list: List<*>) {
    val items = withContext(Dispatchers.IO) { fetchListLambda(list) }
    // Discards the result if loading was cleared or the page changed during the IO step.
    if (!loading || pageState != page) {
        return
    }
    binding.refreshLayout.isRefreshing = false
    if (pageState == 1) {
        adapter.setNewData(items)
    } else {
        adapter.addData(items)
    }
    // Example: with pageSize 20, 12 items end paging, while 20 allow another load.
    if (items.size < pageSize) {
        adapter.loadMoreModule.loadMoreEnd(false)
    } else {
        adapter.loadMoreModule.loadMoreComplete()
    }
    page++
    loading = false
    // A refresh queued during this load starts only after loading is reset.
    if (refreshPending) {
        refreshPending = false
        loadPage(true, false)
    }
}
