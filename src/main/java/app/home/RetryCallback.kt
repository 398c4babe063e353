/*
 * Routes list retry and load-more events to the fragment's view model. It chooses between
 * reloading from the first page and fetching the next one.
 */
package app.home

import loadmore.DialogCallback
import refresh.ActionCallback

// adapter implementing ActionCallback and DialogCallback delegating to viewModel
class RetryCallback(val fragment: DailyNewFragment) :
    ActionCallback,
    DialogCallback {
    override fun onRetry() {
        fragment.viewModel.loadPage(true)
    }
    override fun onLoadMore() {
        val vm = fragment.viewModel
        val state = vm.stateLiveData.value
        // When page 1 failed and nothing is loading, load-more restarts with loadPage(true)
        // instead of moving on.
        if (state != null && !state.loading && state.failedPage == 1) {
            vm.loadPage(true)
        } else {
            if (state != null) {
                // The next page is requested only while idle, with more pages and a key present; a
                // null state does nothing.
                if (!state.loading && state.hasMore && vm.nextPageKey != null) {
                    vm.loadPage(false)
                }
            }
        }
    }
}
