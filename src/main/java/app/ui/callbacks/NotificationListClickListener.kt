/*
 * Click listener for the notification list: type 0 closes the activity, and any other type reloads
 * messages with true.
 */
package app.ui.callbacks

import android.view.View
import com.talvatro.tianju.ui.activity.SystemNotificationListActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class NotificationListClickListener(private val activity: SystemNotificationListActivity, private val type: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> activity.finish()
            else -> activity.loadMessages(true)
        }
        // The click is reported to the analytics helper after either branch has run.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
