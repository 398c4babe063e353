/*
 * Handles clicks on the creator reward records screen. Index 0 closes it, and 1 to 3 pass null, 0
 * or 1 to onSettleStatusChanged. Any other index toggles a scope popup. Opening the popup resets
 * the activity's paging state, bumps requestId, and fills a list that starts with an all-episodes
 * option. It then attaches scroll and dismiss listeners, shows the popup below the user info view
 * and starts the first rewards load. Every path ends by reporting the click to
 * SensorsDataAutoTrackHelper.
 */
package app.ui.callbacks

import app.player.CallbackAdapter as CreatorRewardRecordsAction
import app.series.episodes.SeriesOptionAdapter as ScopeAdapter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.CreatorRewardRecordsActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.cover.AppUtils
import app.series.ui.CreatorRewardSeriesOption

class CreatorRewardRecordsClickListener(
    val activity: CreatorRewardRecordsActivity,
    val caseIndex: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (caseIndex) {
            0 -> {
                activity.finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            1 -> {
                activity.onSettleStatusChanged(null)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            2 -> {
                activity.onSettleStatusChanged(0)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            3 -> {
                activity.onSettleStatusChanged(1)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                val popup = activity.scopePopup
                // A tap while the popup is showing only dismisses it, so the same view both opens
                // and closes the list.
                if (popup?.isShowing == true) {
                    popup.dismiss()
                } else {
                    val userId = AppUtils.getStringPref("useId").trim()
                    // The stored user id is trimmed first; a blank one shows a no-data toast and
                    // builds no popup.
                    if (userId.isBlank()) {
                        AppUtils.showToast(activity.getString(R.string.MyReward_NoDataFound))
                    } else {
                        val contentView = activity.layoutInflater.inflate(R.layout.pop_creator_reward_scope, null)
                        val recyclerView = contentView.findViewById<RecyclerView>(R.id.scope_list)
                        recyclerView.layoutManager = LinearLayoutManager(activity)
                        // The scope list is rebuilt on each opening. Its first option has a null
                        // first value and the all-episodes label.
                        activity.seriesOptions.clear()
                        activity.seriesOptions.add(CreatorRewardSeriesOption(null, activity.getString(R.string.CreatorReward_AllEpisodes)))
                        // Paging restarts from page 1 with no total and no further pages.
                        // isLoading is cleared after e(null) is called on any earlier job.
                        activity.userPageNum = 1
                        activity.userTotal = 0
                        activity.hasMore = false
                        activity.userRewardsJob?.cancel(null)
                        activity.isLoading = false
                        // Each opening gets a new id, for example 4 becomes 5. The same value goes
                        // to both the scroll listener and loadUserRewards.
                        activity.requestId++
                        val requestId = activity.requestId
                        val adapter = ScopeAdapter(CreatorRewardRecordsAction(activity, 5))
                        adapter.items.clear()
                        adapter.items.addAll(activity.seriesOptions)
                        adapter.notifyDataSetChanged()
                        activity.episodeAdapter = adapter
                        recyclerView.adapter = adapter
                        recyclerView.addOnScrollListener(ScopeScrollListener(adapter, activity, userId, requestId))
                        val popupWidth = activity.resources.getDimensionPixelSize(R.dimen.scope_pop_width)
                        val popupHeight = activity.resources.getDimensionPixelSize(R.dimen.scope_pop_height)
                        // The popup is focusable, has a background set and allows outside touches,
                        // so a tap outside it closes it.
                        activity.scopePopup = PopupWindow(contentView, popupWidth, popupHeight, true).apply {
                            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            isOutsideTouchable = true
                            elevation = activity.resources.getDimension(R.dimen.scope_pop_elevation)
                            setOnDismissListener(ScopePopupDismissListener(activity))
                        }
                        activity.binding.headerIcon.rotation = 270f
                        // Dropped below userInfo with no horizontal shift and a vertical offset
                        // equal to the elevation dimension in pixels.
                        activity.scopePopup?.showAsDropDown(
                            activity.binding.userInfo as View,
                            0,
                            activity.resources.getDimensionPixelSize(R.dimen.scope_pop_elevation)
                        )
                        activity.loadUserRewards(requestId, userId)
                    }
                }
                // Runs on every branch of this case: dismissing, the blank-user toast and opening.
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
