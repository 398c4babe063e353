/*
 * Handles clicks on the fans list page. Each button gets its own instance, and its type decides
 * whether the click closes the activity or switches the pager.
 */
package app.ui.callbacks

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.talvatro.tianju.ui.activity.FansListActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 粉丝列表页点击：返回 / Following / My Followers。
 * @param type 0=返回, 1=Following, 其他=My Followers
 */
class FansListClickListener(
    val activity: FansListActivity,
    val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val a = activity
        when (type) {
            0 -> a.finish()
            // Following sits at page 0 and My Followers at page 1. The true argument animates the
            // switch.
            1 -> (a.binding.h as ViewPager2).setCurrentItem(0, true)
            else -> (a.binding.h as ViewPager2).setCurrentItem(1, true)
        }
        // Every branch reports the click to the analytics helper, including the finish() branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
