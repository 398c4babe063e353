/*
 * Handles clicks on the filter screen by action code. 0 closes it, 1 leads to search, and any
 * other code toggles the searching flag, which shows or hides the later filter groups and swaps
 * the title.
 */
package app.ui.callbacks

import android.content.Intent
import android.view.View
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.FilterActivity
import com.talvatro.tianju.ui.activity.SearchActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 筛选页点击处理
 */
class FilterClickListener(
    val activity: FilterActivity,
    val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> activity.finish()
            // If this screen was opened from search, it finishes instead of opening another search
            // screen; otherwise it starts search with this screen's type.
            1 -> if (!activity.intent.getBooleanExtra("extra_from_search", false)) {
                activity.startActivity(Intent(activity, SearchActivity::class.java).putExtra("type", activity.type))
            } else {
                activity.finish()
            }
            else -> {
                activity.searching = !activity.searching
                // Only slots with groupIndex 2 or higher are toggled, so groups 0 and 1 always
                // stay visible.
                activity.items.forEach { if (it.groupIndex >= 2) it.recyclerView.visibility = if (activity.searching) View.VISIBLE else View.GONE }
                activity.titleView?.setText(if (activity.searching) R.string.app_name else R.string.strfilt)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
