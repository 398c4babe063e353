/*
 * Collects the host activity's bar visibility (visibleFlow) into a ViewPaddingCollector built with
 * kind 7.
 */
package app.home

import app.ui.update.ViewPaddingCollector

class SeriesFlowCollector(private val fragment: PurchaseListFragment) {
    suspend fun collect() {
        fragment.getFlowOwner().visibleFlow.collect(ViewPaddingCollector(fragment, 7))
    }
}
