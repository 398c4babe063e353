/*
 * Handles two buttons on the reward screen. Index 0 closes the activity and any other index
 * selects tab 0; both then report the click to SensorsDataAutoTrackHelper.
 */
package app.ui.callbacks

import android.view.View
import com.talvatro.tianju.ui.activity.MyRewardActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class MyRewardClickListener(
    val activity: MyRewardActivity,
    val caseIndex: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (caseIndex) {
            0 -> {
                activity.finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                activity.selectTab(0)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
