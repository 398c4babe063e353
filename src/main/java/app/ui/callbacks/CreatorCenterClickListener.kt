package app.ui.callbacks

import android.content.Intent
import android.view.View
import com.talvatro.tianju.ui.activity.CreatorCenterActivity
import com.talvatro.tianju.ui.activity.CreatorRewardRecordsActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 创作中心点击处理器
 */
class CreatorCenterClickListener(
    val activity: CreatorCenterActivity,
    val action: Int,
) : View.OnClickListener {
    /**
     * Action 1 closes the screen, 2 reloads the revenue list, 3 and 4 show the revenue and the
     * records pane, 5 opens the reward records. Any action not listed asks for the data scopes
     * again, like action 6. Action 0, the revenue type popup of another popup library version (the
     * screen picks the type from its own list dialog), stands in CreatorCenterClickListener.2.kt,
     * kept out of the build.
     */
    override fun onClick(v: View) {
        when (action) {
            1 -> activity.finish()
            2 -> activity.loadRevenue(true)
            // Tabs redraw only when the selection actually changes, so repeated taps on the same
            // tab do nothing.
            3 -> if (activity.showingRecords) { activity.showingRecords = false; activity.updateTabViews() }
            4 -> if (!activity.showingRecords) { activity.showingRecords = true; activity.updateTabViews() }
            5 -> activity.startActivity(Intent(activity, CreatorRewardRecordsActivity::class.java))
            else -> activity.creatorViewModel.getCreatorDataScopes()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
