/*
 * One listener class serves six controls on FeedbackMyListActivity and picks its action from mode.
 * Each branch acts first and then reports the click to SensorsDataAutoTrackHelper.
 */
package app.ui.callbacks

import android.content.Intent
import android.view.View
import com.talvatro.tianju.ui.activity.FeedbackActivity
import com.talvatro.tianju.ui.activity.FeedbackMyListActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/** FeedbackMyListActivity — 返回 / 新建反馈 / 刷新 / 状态筛选 */
class FeedbackMyListClickListener(
    private val activity: FeedbackMyListActivity,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0  -> { activity.finish(); SensorsDataAutoTrackHelper.trackViewOnClick(v) }
            // needsReload is set before the feedback form opens.
            1  -> { activity.needsReload = true; activity.startActivity(Intent(activity, FeedbackActivity::class.java)); SensorsDataAutoTrackHelper.trackViewOnClick(v) }
            2  -> { activity.loadData(refresh = true); SensorsDataAutoTrackHelper.trackViewOnClick(v) }
            // Modes 3 and 4 set the status filter to null and 2; mode 5 and any other mode set it
            // to 3.
            3  -> { activity.setStatus(null); SensorsDataAutoTrackHelper.trackViewOnClick(v) }
            4  -> { activity.setStatus(2); SensorsDataAutoTrackHelper.trackViewOnClick(v) }
            else -> { activity.setStatus(3); SensorsDataAutoTrackHelper.trackViewOnClick(v) }
        }
    }
}
