/*
 * Routes clicks on the coin-flow detail screen by the mode fixed at construction. Mode 0 closes
 * the activity, 1 shows the filter, 2 filters to "INCOME", and any other value filters to
 * "CONSUME".
 */
package app.ui.callbacks

import android.view.View
import com.talvatro.tianju.ui.activity.CoinFlowDetailActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class CoinFlowClickListener(
    private val activity: CoinFlowDetailActivity,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                activity.finish()
                // Every branch reports the click to the auto-track helper only after the activity
                // action has run.
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            1 -> {
                activity.setFilterVisible(true)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            2 -> {
                activity.filterByType("INCOME")
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                activity.filterByType("CONSUME")
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
