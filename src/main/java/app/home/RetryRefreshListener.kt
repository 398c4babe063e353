/*
 * Connects the refresh and load-more callbacks of a DailyNewFragment to its view model. Refresh
 * always calls load(true). Load-more reads the current state and either reloads, requests more, or
 * does nothing.
 */
package app.home

import loadmore.LoadMoreCallback
import refresh.RefreshCallback

/** Refresh and load-more callbacks of [DailyNewFragment]. */
class RetryRefreshListener(private val owner: DailyNewFragment) : RefreshCallback, LoadMoreCallback {
    override fun onRefresh() {
        owner.viewModel.load(true)
    }

    override fun onLoadMore() {
        val viewModel = owner.viewModel
        // Does nothing until the state has a value.
        val state = viewModel.state.value ?: return
        val loading = state.loading
        // Status 1 reloads from the first page instead of loading the next one
        if (!loading && state.status == 1) {
            viewModel.load(true)
            return
        }
        // Requests the next page only when idle, when more data exists and when a cursor is set.
        if (!loading && state.hasMore && viewModel.nextCursor != null) {
            viewModel.load(false)
        }
    }
}
