/*
 * Sends both pull-to-refresh and load-more events to TradeOrderListActivity.loadOrders.
 */
package app.ui.callbacks

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talvatro.tianju.ui.activity.TradeOrderListActivity
import com.chad.library.adapter.base.listener.OnLoadMoreListener

class TradeOrderListCallback(private val activity: TradeOrderListActivity) : SwipeRefreshLayout.OnRefreshListener,
    OnLoadMoreListener {
    override fun onRefresh() {
        // true requests a refresh; load-more passes false.
        activity.loadOrders(true)
    }

    override fun onLoadMore() {
        activity.loadOrders(false)
    }
}
