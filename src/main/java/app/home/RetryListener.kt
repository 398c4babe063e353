package app.home

import app.dialog.DialogCallback
import app.listener.ActionCallback

class RetryListener(
    private val fragment: BingeListFragment
) : DialogCallback, ActionCallback {
    /**
     * Retry restarts from page 1; load-more asks for the next page.
     */
    override fun onRetry() {
        fragment.loadData(refresh = true)
    }

    override fun onLoadMore() {
        fragment.loadData(refresh = false)
    }
}
