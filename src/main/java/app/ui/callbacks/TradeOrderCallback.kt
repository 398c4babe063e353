/*
 * Connects list refresh and load-more events to the order list: refresh calls loadOrders(true) and
 * load-more calls loadOrders(false).
 */
package app.ui.callbacks

import com.chad.library.adapter.base.listener.OnLoadMoreListener
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talvatro.tianju.ui.activity.TradeOrderListActivity

class TradeOrderCallback(
    private val activity: TradeOrderListActivity) : SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    override fun onRefresh() {
        activity.loadOrders(true)
    }
    override fun onLoadMore() {
        activity.loadOrders(false)
    }
}
