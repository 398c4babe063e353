/*
 * Collects the flow owner's flowHolder into a ViewPaddingCollector built with kind 7.
 */
package app.home

import app.ui.update.ViewPaddingCollector

class SeriesFlowCollector(private val fragment: PurchaseListFragment) {
    suspend fun collect() {
        fragment.getFlowOwner().flowHolder.collect(ViewPaddingCollector(fragment, 7))
    }
}
