/*
 * Handles indexed tab clicks for four hosts, chosen by action. Action 0 is for creator scopes, 1
 * for reward tabs, 2 for series data scopes, and any other code for recharge countries. target is
 * cast to the host that matches the action, so a mismatched pair throws. Every branch except
 * action 1 ignores positions outside its list and reloads only when the selection actually
 * changes.
 */
package app.ui.callbacks

import android.view.View
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CreatorDataScopeBean
import com.talvatro.tianju.ui.activity.CreatorCenterActivity
import com.talvatro.tianju.ui.activity.MyRewardActivity
import com.talvatro.tianju.ui.activity.SeriesDataDetailActivity
import com.talvatro.tianju.ui.popup.CoinRechargePayDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.cover.AppUtils

class IndexedClickListener(
    val position: Int,
    val action: Int,
    val target: Any,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val activity = target as CreatorCenterActivity
                if (position >= 0 && position < activity.dataScopes.size) {
                    val scope = activity.dataScopes[position] as CreatorDataScopeBean
                    val startText = scope.startTime.orEmpty().trim()
                    val endText = scope.endTime.orEmpty().trim()
                    // A scope with a blank start or end time only shows a toast. The selection is
                    // kept, so revenue is never loaded for that scope.
                    if (startText.isBlank() || endText.isBlank()) {
                        AppUtils.showToast(activity.getString(R.string.str_creator_scope_time_empty))
                    } else if (activity.selectedScopeIndex != position) {
                        activity.selectedScopeIndex = position
                        activity.updateTabs()
                        activity.loadRevenue(true)
                    }
                }
            }
            1 -> {
                val activity = target as MyRewardActivity
                // No bounds check is made here, and position is shifted by one, so position 0
                // calls selectTab(1).
                activity.selectTab(position + 1)
            }
            2 -> {
                val activity = target as SeriesDataDetailActivity
                // Same-tab taps and out-of-range positions are ignored. Otherwise the index is
                // stored first, and then the tabs are redrawn and the scope data is fetched.
                if (activity.selectedTab != position && position >= 0 && position < activity.dataScopes.size) {
                    activity.selectedTab = position
                    activity.updateTabs()
                    activity.fetchDataScope()
                }
            }
            else -> {
                val dialog = target as CoinRechargePayDialog
                // Clicks while a payment is submitting are dropped. channelConfirmed is set even
                // when the same country is tapped again.
                if (!dialog.submitting && position >= 0 && position < dialog.countries.size) {
                    // channelConfirmed is set even when the same country is tapped again.
                    dialog.channelConfirmed = true
                    if (dialog.selectedTabIndex != position) {
                        dialog.selectedTabIndex = position
                        dialog.updateTabHighlights()
                        // Channels are refreshed with null only when the country changes.
                        dialog.refreshChannels(null)
                    }
                }
            }
        }
        // Tracking runs for every click, including ones the branches above ignore.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

}
