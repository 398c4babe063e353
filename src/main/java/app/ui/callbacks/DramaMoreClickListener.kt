/*
 * Handles two clicks on the drama list screen: caseIndex 0 finishes the activity and any other
 * value calls loadDramas(true). Both then report the click to Sensors auto-tracking.
 */
package app.ui.callbacks

import android.view.View
import com.talvatro.tianju.ui.activity.DramaMoreActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class DramaMoreClickListener(
    @JvmField val activity: DramaMoreActivity,
    @JvmField val caseIndex: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (caseIndex) {
            0 -> {
                activity.finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            else -> {
                activity.loadDramas(true)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
