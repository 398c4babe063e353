/*
 * Dispatches clicks on the points flow screen by kind. 0 closes it, 1 reloads from the start, 2
 * filters to income, and any other value filters to consumption; every click is then tracked.
 */
package app.ui.callbacks

import android.view.View
import com.talvatro.tianju.ui.activity.PointsFlowDetailActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class PointsFlowClickListener(
    private val activity: PointsFlowDetailActivity,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> activity.finish()
            1 -> activity.loadData(true)
            2 -> activity.setTransactionType("INCOME")
            else -> activity.setTransactionType("CONSUME")
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
