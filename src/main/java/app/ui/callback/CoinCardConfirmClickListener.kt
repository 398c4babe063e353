/*
 * Handles the recharge-card confirmation popup: actions 0 and 1 simply dismiss it, and any other
 * action confirms at most once per popup.
 */
package app.ui.callback

import android.view.View
import app.ui.callbacks.ViewActionRunnable
import com.talvatro.tianju.ui.popup.CoinCardConfirmPopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 充值卡二次确认弹窗 —— Popup 的 View.OnClickListener。
 */
class CoinCardConfirmClickListener(
    val popup: CoinCardConfirmPopup,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0,
            1 -> popup.dismiss()
            else -> {
                // The isConfirming flag and the disabled view stop a second tap from queueing
                // another ViewActionRunnable, which runs once the dismiss completes.
                if (!popup.isConfirming) {
                    popup.isConfirming = true
                    v.isEnabled = false
                    popup.dismissWith(ViewActionRunnable(popup, 27))
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
