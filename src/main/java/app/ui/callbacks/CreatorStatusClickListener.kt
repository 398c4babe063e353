/*
 * Handles the buttons on the creator application status page, with actionType choosing the action.
 * Type 0 only closes the page. Any other type first opens the application page when canReapply is
 * true, then closes. Both paths report the click to analytics after finishing.
 */
package app.ui.callbacks

import android.content.Intent
import android.view.View
import com.talvatro.tianju.ui.activity.CreatorApplyActivity
import com.talvatro.tianju.ui.activity.CreatorApplyStatusActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class CreatorStatusClickListener(
    private val activity: CreatorApplyStatusActivity,
    private val actionType: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (actionType) {
            0 -> {
                // 退出页面
                activity.finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            else -> {
                // 可重新申请时跳转至提交申请页，然后退出页面
                if (activity.canReapply) {
                    val intent = Intent(activity, CreatorApplyActivity::class.java)
                    // The new page is started before finish() so it launches from this activity
                    // while the activity is still alive.
                    activity.startActivity(intent)
                }
                activity.finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
