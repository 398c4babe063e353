/*
 * Handles a click on the series details screen, and the constructor's type chooses the action.
 * Type 0 finishes the activity, types 1 and 3 call switchTab(0), and type 2 and any other value
 * call switchTab(1). Every branch then reports the click to SensorsDataAutoTrackHelper.
 */
package app.ui.callbacks

import android.view.View
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class SeriesNewDetailsClickListener(
    val activity: SeriesNewDetailsActivity,
    val type: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                activity.finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            1 -> {
                activity.switchTab(0)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            2 -> {
                activity.switchTab(1)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            3 -> {
                activity.switchTab(0)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            else -> {
                activity.switchTab(1)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
