/*
 * Maps clicks on the likes screen. 0 closes it, 1 reloads with true, and the remaining codes
 * switch the likes type filter.
 */
package app.ui.callbacks

import android.view.View
import com.talvatro.tianju.ui.activity.MyLikesActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 我的点赞页点击处理器
 */
class MyLikesClickListener(
    val activity: MyLikesActivity,
    val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> activity.finish()
            1 -> activity.loadLikes(true)
            2 -> activity.setLikesType("")
            3 -> activity.setLikesType("manju")
            else -> activity.setLikesType("broadcast_drama")
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
