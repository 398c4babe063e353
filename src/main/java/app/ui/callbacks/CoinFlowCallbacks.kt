/*
 * Forwards the filter panel's expand and collapse events to the coin-flow detail activity, showing
 * the filter on expand and hiding it on collapse.
 */
package app.ui.callbacks

import H0.CoinFlowFilterCallback
import T1.ActionCallback
import com.talvatro.tianju.ui.activity.CoinFlowDetailActivity

class CoinFlowCallbacks(
    private val activity: CoinFlowDetailActivity
) : ActionCallback, CoinFlowFilterCallback {
    override fun onExpand() {
        activity.setFilterVisible(true)
    }

    override fun onCollapse() {
        activity.setFilterVisible(false)
    }
}
