/*
 * Click handler for SeriesDataDetailActivity whose mode picks the button's action. Modes 0 and 7
 * and the fallback set sortMode to 2, 0 and 1. Modes 1 and 3 turn time sorting on and off, and
 * mode 2 closes the screen. Mode 4 refreshes the data scope's statistics, and modes 5 and 6 open episode and
 * comment management for the series. Every branch ends by reporting the click to the Sensors Data
 * auto-track helper.
 */
package app.ui.callbacks

import android.content.Intent
import android.view.View
import com.talvatro.tianju.ui.activity.SeriesCommentManageActivity
import com.talvatro.tianju.ui.activity.SeriesDataDetailActivity
import com.talvatro.tianju.ui.activity.SeriesEpisodeManageActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/** SeriesDataDetailActivity 中的匿名回调。 */
class SeriesDataDetailClickListener(private val activity: SeriesDataDetailActivity, private val mode: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                // Tabs are redrawn and episodes reloaded only when the value actually changes, so
                // tapping the selected tab again does not fetch anything.
                if (activity.sortMode != 2) {
                activity.sortMode = 2
                activity.updateFilterTabs()
                activity.loadEpisodes(true)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            1 -> {
                // Mode 1 turns sortByTime on and mode 3 turns it off, each with the same guard so
                // only a real change reloads.
                if (!activity.sortByTime) {
                activity.sortByTime = true
                activity.updateSortTabs()
                activity.loadEpisodes(true)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            2 -> {
                activity.finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            3 -> {
                if (activity.sortByTime) {
                activity.sortByTime = false
                activity.updateSortTabs()
                activity.loadEpisodes(true)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            4 -> {
                // A blank series id skips the refresh entirely.
                if (activity.seriesId.isNotBlank()) {
                // The statistics of the selected date scope are requested again, as the screen's
                // own refresh text does.
                activity.fetchDataScope()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            5 -> {
                // The series id goes in the extra key series_id for the episode management screen.
                activity.startActivity(
                Intent(
                    activity,
                    SeriesEpisodeManageActivity::class.java,
                ).putExtra("series_id", activity.seriesId),
            )
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            6 -> {
                // The comment management screen receives the series id under the same series_id
                // key.
                activity.startActivity(
                Intent(
                    activity,
                    SeriesCommentManageActivity::class.java,
                ).putExtra("series_id", activity.seriesId),
            )
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            7 -> {
                // Same change-only guard as mode 0, here selecting sortMode 0.
                if (activity.sortMode != 0) {
                activity.sortMode = 0
                activity.updateFilterTabs()
                activity.loadEpisodes(true)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                // The fallback covers mode 8 and any other unlisted mode, and all of them select
                // sortMode 1.
                if (activity.sortMode != 1) {
                activity.sortMode = 1
                activity.updateFilterTabs()
                activity.loadEpisodes(true)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
