/*
 * Click handler for LikeReceivedListActivity. Kind 0 closes the activity, and any other kind
 * reloads messages with loadMessages(true); each click is then reported to
 * SensorsDataAutoTrackHelper.
 */
package app.ui.callbacks

import android.view.View
import com.talvatro.tianju.ui.activity.LikeReceivedListActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class ActivityClickListener(
    val activity: LikeReceivedListActivity,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Any kind other than 0, not only 1, takes the reload branch.
        when (kind) {
            0 -> {
                activity.finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            else -> {
                activity.loadMessages(true)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
