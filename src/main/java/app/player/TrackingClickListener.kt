/*
 * Wraps a Runnable as a click listener that runs it and then reports the click through
 * SensorsDataAutoTrackHelper; both kind branches do the same.
 */
package app.player

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class TrackingClickListener(
    private val action: Runnable,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                action.run()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                action.run()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
