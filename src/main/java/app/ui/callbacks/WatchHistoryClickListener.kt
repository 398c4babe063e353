/*
 * Routes taps on the watch history screen by actionId: 0 closes it, 1 enters edit mode, and 2, 3
 * and any other value call selectCategory with the category given in the branch. Each tap is then
 * passed to the analytics helper.
 */
package app.ui.callbacks

import android.view.View
import com.talvatro.tianju.ui.activity.WatchHistoryActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class WatchHistoryClickListener(private val activity: WatchHistoryActivity, private val actionId: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        val historyActivity = activity
        when (actionId) {
            0 -> historyActivity.finish()
            1 -> historyActivity.setEditMode(true)
            2 -> historyActivity.selectCategory("")
            3 -> historyActivity.selectCategory("manju")
            else -> historyActivity.selectCategory("broadcast_drama")
        }
        // Tracking still runs after finish on actionId 0, because finish only schedules the close.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
