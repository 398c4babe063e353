/*
 * Serves the controls of the purchases screen, and clickAction chooses the action. 0 closes the
 * activity, 1 shows pager page 0, and any other value shows page 1, both with smooth scrolling.
 * Each click is then reported to SensorsDataAutoTrackHelper.
 */
package app.ui.callbacks

import android.view.View
import com.talvatro.tianju.ui.activity.MyPurchasesActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class MyPurchasesClickListener(val activity: MyPurchasesActivity, val clickAction: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (clickAction) {
            0 -> {
                this.activity.finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            1 -> {
                activity.binding.pager.setCurrentItem(0, true)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                activity.binding.pager.setCurrentItem(1, true)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
