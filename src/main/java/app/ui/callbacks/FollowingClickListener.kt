/*
 * Handles two clicks on the following screen, chosen by kind: 0 closes the activity and any other
 * value reloads the feed with true.
 */
package app.ui.callbacks

import android.view.View
import com.talvatro.tianju.ui.activity.MyFollowingActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class FollowingClickListener(
    private val activity: MyFollowingActivity,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                activity.finish()
                // The analytics click is recorded after the action on both paths.
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                activity.loadFeed(true)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
