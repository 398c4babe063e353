/*
 * Handles clicks on the trade order list: mode 0 closes the activity and any other mode calls
 * loadOrders(true).
 */
package app.ui.callbacks

import android.view.View
import com.talvatro.tianju.ui.activity.TradeOrderListActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class TradeOrderClickListener(
    private val activity: TradeOrderListActivity, private val mode: Int) :View.OnClickListener{
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                activity.finish()
            }
            else -> activity.loadOrders(true)
        }
        // The click is tracked after the action, in every mode.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }}
