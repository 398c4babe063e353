/*
 * Routes taps on the coin flow detail screen by the action code fixed at construction: 0 closes
 * the activity, 1 reloads its data, 2 shows income, and any other value shows consumption; each
 * branch then reports the click to the analytics auto-tracker.
 */
package app.ui.callbacks

import android.view.View
import com.talvatro.tianju.ui.activity.CoinFlowDetailActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class CoinFlowTabClickListener(val activity: CoinFlowDetailActivity, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                activity.finish()
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)

            }
            1 -> {
                activity.loadData(true)
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)

            }
            2 -> {
                activity.setTransactionType("INCOME")
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)

            }
            else -> {
                activity.setTransactionType("CONSUME")
                SensorsDataAutoTrackHelper.trackViewOnClick(v)

            }

        }
    }

}
