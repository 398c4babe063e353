/*
 * Handles every click on the series comment management screen in one listener, choosing the action
 * by the kind fixed at construction. Kinds 0 to 2 close the screen, refresh the series or show a
 * sensitive-content toast. Kinds 3 to 5 select tab 0, 1 or 2, kind 6 turns time sorting on, and
 * any other kind turns it off. Each change sets the activity's field first, then updates its
 * styles, then reloads episodes from the start.
 */
package app.ui.callbacks

import android.view.View
import app.cover.AppUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.SeriesCommentManageActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class SeriesCommentManageClickListener(
    private val activity: SeriesCommentManageActivity,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> activity.finish()
            1 -> {
                if (activity.seriesId.isNotBlank()) {
                    activity.viewModel.loadSeriesEpisodes(activity.seriesId)
                }
            }
            2 -> AppUtils.showToast(activity.getString(R.string.content_sensitive_message))
            3 -> {
                // Tapping the tab that is already selected does nothing: kind 4 while tabIndex is
                // 1 skips both the style update and the reload, and only the click tracking below
                // runs.
                if (activity.tabIndex != 0) {
                    activity.tabIndex = 0
                    activity.updateTabStyles()
                    activity.loadEpisodes(true)
                }
            }
            4 -> {
                if (activity.tabIndex != 1) {
                    activity.tabIndex = 1
                    activity.updateTabStyles()
                    activity.loadEpisodes(true)
                }
            }
            5 -> {
                if (activity.tabIndex != 2) {
                    activity.tabIndex = 2
                    activity.updateTabStyles()
                    activity.loadEpisodes(true)
                }
            }
            6 -> {
                if (!activity.sortByTime) {
                    activity.sortByTime = true
                    activity.updateSortStyles()
                    activity.loadEpisodes(true)
                }
            }
            else -> {
                if (activity.sortByTime) {
                    activity.sortByTime = false
                    activity.updateSortStyles()
                    activity.loadEpisodes(true)
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
