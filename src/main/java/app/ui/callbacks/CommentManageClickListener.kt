/*
 * Serves every clickable control of the series comment management screen through one listener
 * class, with caseIndex choosing the action: leave the screen, reload the series, show a
 * pending-reply notice, pick one of three sort orders, or switch the filter on or off. Sort and
 * filter changes write the new value into the activity, redraw the tabs, then reload the comments
 * with resetAndLoadComments(true). Each branch reports the click to the analytics helper after its
 * action.
 */
package app.ui.callbacks

import android.view.View
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.SeriesCommentManageActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.cover.AppUtils

public class CommentManageClickListener(@JvmField public val activity: SeriesCommentManageActivity, @JvmField public val caseIndex: Int) : View.OnClickListener {

    public override fun onClick(view: View?) {
        when (this.caseIndex) {
            0 -> {
                this.activity.finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            1 -> {
                // A blank seriesId skips the load, but the click is still tracked.
                if (!this.activity.seriesId.isBlank()) this.activity.viewModel.loadSeries(this.activity.seriesId)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            2 -> {
                val string = this.activity.getString(R.string.series_comment_reply_pending)
                AppUtils.showToast(string)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            3 -> {
                // Clicking the sort tab that is already active does nothing, so repeated taps
                // cause no extra reloads; cases 4 and 5 keep the same guard for orders 1 and 2.
                if (this.activity.sortType != 0) {
                    this.activity.sortType = 0
                    this.activity.updateSortTabs()
                    this.activity.resetAndLoadComments(true)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            4 -> {
                if (this.activity.sortType != 1) {
                    this.activity.sortType = 1
                    this.activity.updateSortTabs()
                    this.activity.resetAndLoadComments(true)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            5 -> {
                if (this.activity.sortType != 2) {
                    this.activity.sortType = 2
                    this.activity.updateSortTabs()
                    this.activity.resetAndLoadComments(true)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            6 -> {
                // The filter cases also act only on a real change: enabling a filter that is
                // already on, or disabling one that is already off, is ignored.
                if (!this.activity.filterEnabled) {
                    this.activity.filterEnabled = true
                    this.activity.updateFilterTabs()
                    this.activity.resetAndLoadComments(true)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                if (this.activity.filterEnabled) {
                    this.activity.filterEnabled = false
                    this.activity.updateFilterTabs()
                    this.activity.resetAndLoadComments(true)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
