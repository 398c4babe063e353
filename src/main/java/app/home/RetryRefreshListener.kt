/*
 * Connects the refresh and load-more callbacks of a DailyNewFragment to its view model. Refresh
 * always calls load(true). Load-more reads the current state and either reloads, requests more, or
 * does nothing.
 */
package app.home

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.listener.OnLoadMoreListener

/** Refresh and load-more callbacks of [DailyNewFragment]. */
class RetryRefreshListener(private val owner: DailyNewFragment) : SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    override fun onRefresh() {
        owner.viewModel.loadData(true)
    }

    override fun onLoadMore() {
        val viewModel = owner.viewModel
        // Does nothing until the state has a value.
        val state = viewModel.resultLiveData.value ?: return
        val loading = state.loading
        // A failed first page reloads from the first page instead of loading the next one
        if (!loading && state.failedPage == 1) {
            viewModel.loadData(true)
            return
        }
        // Requests the next page only when idle and when more data exists.
        if (!loading && state.hasMore) {
            viewModel.loadData(false)
        }
    }
}
