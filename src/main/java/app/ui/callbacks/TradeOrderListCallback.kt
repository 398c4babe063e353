package app.ui.callbacks

import action.ActionCallback
import com.talvatro.tianju.ui.activity.TradeOrderListActivity
import dialog.DialogCallback

/**
 * Confirm reloads the orders with true; cancel reloads them with false.
 */
class TradeOrderListCallback(private val activity: TradeOrderListActivity) : ActionCallback,
    DialogCallback {
    override fun onConfirm() {
        activity.loadOrders(true)
    }

    override fun onCancel() {
        activity.loadOrders(false)
    }
}
