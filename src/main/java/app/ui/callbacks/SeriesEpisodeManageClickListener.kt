/*
 * Handles a click on the series episode management screen, and the constructor's type chooses the
 * action. Type 0 finishes the activity, 1 reloads episodes for seriesId, and 2, 3 and any other
 * value set filterType to 0, 1 or 2. Every branch reports the click to SensorsDataAutoTrackHelper
 * after its own work.
 */
package app.ui.callbacks

import android.view.View
import com.talvatro.tianju.ui.activity.SeriesEpisodeManageActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class SeriesEpisodeManageClickListener(
    val activity: SeriesEpisodeManageActivity,
    val type: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                activity.finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            1 -> {
                // A blank seriesId skips the reload, so nothing is requested until an id is set.
                if (activity.seriesId.isNotBlank()) {
                    activity.viewModel.loadSeriesEpisodes(activity.seriesId)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            2 -> {
                // Tapping the filter that is already active does nothing. Otherwise the tabs are
                // redrawn before applyFilter runs with the new filterType.
                if (activity.filterType != 0) {
                    activity.filterType = 0
                    activity.updateFilterTabs()
                    activity.applyFilter()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            3 -> {
                if (activity.filterType != 1) {
                    activity.filterType = 1
                    activity.updateFilterTabs()
                    activity.applyFilter()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            else -> {
                if (activity.filterType != 2) {
                    activity.filterType = 2
                    activity.updateFilterTabs()
                    activity.applyFilter()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
