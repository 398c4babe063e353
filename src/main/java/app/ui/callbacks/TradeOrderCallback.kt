/*
 * Connects list refresh and load-more events to the order list: refresh calls loadOrders(true) and
 * load-more calls loadOrders(false).
 */
package app.ui.callbacks

import H0.CoinFlowFilterCallback
import T1.ActionCallback
import com.talvatro.tianju.ui.activity.TradeOrderListActivity

class TradeOrderCallback(
    private val activity: TradeOrderListActivity) : ActionCallback, CoinFlowFilterCallback {
    override fun onRefresh() {
        activity.loadOrders(true)
    }
    override fun onLoadMore() {
        activity.loadOrders(false)
    }
}
