/*
 * Bridges events to DeferredFragment: a refresh action reloads the list with true, and a filter
 * change reloads it with false.
 */
package app.home

import app.filter.CoinFlowFilterCallback
import app.refresh.ActionCallback

class RefreshListener(val fragment: PurchaseListFragment) : ActionCallback,
    CoinFlowFilterCallback {
    override fun onAction() {
        fragment.loadPage(true)
    }

    override fun onFilterChanged() {
        fragment.loadPage(false)
    }
}
