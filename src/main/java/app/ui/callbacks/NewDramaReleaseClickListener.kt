/*
 * Handles clicks on the new drama release screen: type 0 closes the activity and every other type
 * submits. Each click is reported to SensorsDataAutoTrackHelper after the action runs.
 */
package app.ui.callbacks

import android.view.View
import com.talvatro.tianju.ui.activity.NewDramaReleaseActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class NewDramaReleaseClickListener(
    private val activity: NewDramaReleaseActivity,
    private val type: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                activity.finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            // Types 1 to 4 and the else branch run identical steps.
            1, 2, 3, 4 -> {
                activity.submit()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            else -> {
                activity.submit()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
        }
    }
}
