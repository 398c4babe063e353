/*
 * A single click listener class serves several search-screen views, and mode picks the action.
 * Mode 0 closes the search screen. Mode 1 opens the filter screen with the current search type and
 * a from-search flag. Any other value reloads user results. Every click is reported to analytics
 * afterwards.
 */
package app.ui.callbacks

import android.content.Intent
import android.view.View
import com.talvatro.tianju.ui.activity.FilterActivity
import com.talvatro.tianju.ui.activity.SearchActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class SearchClickListener(
    val mode: Int,
    val activity: SearchActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                activity.finish()
            }
            1 -> {
                activity.startActivity(
                    Intent(activity, FilterActivity::class.java)
                        .putExtra("type", activity.searchType)
                        .putExtra("extra_from_search", true)
                )
            }
            else -> {
                activity.loadUserResults(true)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
