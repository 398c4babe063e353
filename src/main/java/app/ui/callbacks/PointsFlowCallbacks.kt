/*
 * Adapts two callback interfaces to the points flow screen. A reload request loads with reset set
 * to true, while a reset request loads with reset set to false.
 */
package app.ui.callbacks

import H0.CoinFlowFilterCallback
import T1.ActionCallback
import com.talvatro.tianju.ui.activity.PointsFlowDetailActivity

class PointsFlowCallbacks(
    private val activity: PointsFlowDetailActivity
) : ActionCallback, CoinFlowFilterCallback {
    override fun onReload() {
        activity.loadData(reset = true)
    }

    override fun onReset() {
        activity.loadData(reset = false)
    }
}
