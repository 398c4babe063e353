/*
 * Forwards the purchase list's refresh and load-more events to the owning fragment's loadPage,
 * passing force true for a refresh and false for loading more.
 */
package app.home

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.listener.OnLoadMoreListener

class ToggleCallback(private val owner: PurchaseListFragment) : OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        owner.loadPage(force = true)
    }

    override fun onLoadMore() {
        owner.loadPage(force = false)
    }
}
