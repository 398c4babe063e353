/*
 * Routes clicks in PurchaseListFragment by variant. 0 reloads the list with true, 1 to 3 choose a
 * content type filter, and any variant above 3 picks the same filter as 3. Each click is then
 * reported to Sensors Data auto-tracking.
 */
package app.home

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class FilterClickListener(val fragment: PurchaseListFragment, val variant: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (variant) {
            0 -> fragment.loadPage(true)
            1 -> fragment.selectTab("")
            2 -> fragment.selectTab("manju")
            else -> fragment.selectTab("broadcast_drama")
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
