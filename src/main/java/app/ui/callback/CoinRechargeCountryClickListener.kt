/*
 * Handles the recharge country dialog: action 0 closes it, and any other action confirms the
 * adapter's current selection.
 */
package app.ui.callback

import android.view.View
import com.talvatro.tianju.ui.popup.CoinRechargeCountryDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 充值页国家选择对话框 —— 关闭与确认。
 */
class CoinRechargeCountryClickListener(
    val dialog: CoinRechargeCountryDialog,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> dialog.dismiss()
            else -> {
                // getOrNull guards the index, so a selectedPosition of -1 or one past the end of
                // groups leaves the dialog open and calls nothing.
                val selected = dialog.groups.getOrNull(dialog.adapter.selectedPosition)
                if (selected != null) {
                    dialog.onConfirmed(dialog.adapter.selectedPosition)
                    dialog.dismiss()
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
