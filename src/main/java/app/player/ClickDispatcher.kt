/*
 * Routes a tap to one of the screens' click actions: `type` picks the branch and `target` must be
 * the class that branch casts to, or the cast throws ClassCastException. Every branch ends with the
 * analytics click tracking. Any type outside 0..28 is handled as DailyNewFragment. The other
 * versions' kinds (the sort arrow of an episode list, a load-more footer, Material's date and
 * text-field end icons) stand in ClickDispatcher.2.kt, kept out of the build.
 */
package app.player

import android.content.Intent
import android.view.View
import app.cover.LoginManager
import app.home.BaseSeriesListFragment
import app.home.DailyNewFragment
import app.home.FansListFragment
import app.home.HomeFragment
import app.home.PlayRecordsFragment
import app.home.RankingFragment2
import app.home.RankingListFragment
import app.home.RecommendFragment
import app.callbacks2.RecommendSessionViewModel
import app.player.ui.FunctionListHolder
import app.series.ui.CommentTypeAdapter
import app.series.ui.ImagePickerAdapter
import app.series.ui.LocaleOption
import app.series.ui.SeriesRankingAdapter
import app.series.ui.SeriesRewardAdapter
import com.talvatro.tianju.ui.activity.AgreementWebActivity
import com.talvatro.tianju.ui.activity.ContactUsActivity
import com.talvatro.tianju.ui.activity.CreatorWebActivity
import com.talvatro.tianju.ui.activity.CustomServiceWebActivity
import com.talvatro.tianju.ui.activity.DramaListActivity
import com.talvatro.tianju.ui.activity.MainActivity
import com.talvatro.tianju.ui.activity.SearchActivity
import com.talvatro.tianju.ui.activity.SeriesDetailsActivity
import com.talvatro.tianju.ui.activity.SeriesRewardWeeklyActivity
import com.talvatro.tianju.ui.activity.SettingsActivity
import com.talvatro.tianju.ui.activity.SystemNotificationDetailActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class ClickDispatcher(
    val target: Any,
    val type: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                // The overlay's play/pause action, then the controls hide.
                val p = target as PlayerControlsOverlay
                p.onPlayPauseClick.run()
                p.showControls(false)
            }
            1 -> {
                // A feed item's floating label reports the item's position.
                val e = target as FunctionListHolder
                val l = e.listener
                if (l != null && e.episodeList != null) {
                    // bindingAdapterPosition is -1 while an adapter update is pending, so fall
                    // back to layoutPosition. Skip the click if both are -1.
                    var pos = e.bindingAdapterPosition
                    if (pos == -1) pos = e.layoutPosition
                    if (pos != -1) l.onItemClick(pos)
                }
            }
            // Going through the back-press dispatcher lets registered back callbacks run first.
            8 -> (target as AgreementWebActivity).onBackPressedDispatcher.onBackPressed()
            9 -> (target as ContactUsActivity).finish()
            10 -> (target as CreatorWebActivity).goBackOrFinish()
            11 -> (target as CustomServiceWebActivity).goBackOrFinish()
            12 -> {
                val d = target as DramaListActivity
                d.startActivity(Intent(d, SettingsActivity::class.java))
            }
            13 -> {
                val m = target as MainActivity
                m.startActivity(Intent(m, SettingsActivity::class.java))
            }
            14 -> (target as SeriesDetailsActivity).finish()
            15 -> (target as SeriesRewardWeeklyActivity).finish()
            16 -> (target as SettingsActivity).finish()
            17 -> (target as SystemNotificationDetailActivity).finish()
            18 -> (target as ImagePickerAdapter).onAddClick()
            19 -> {
                // Once a value has been chosen, the option holding it is handed to onSelected.
                val a = target as SeriesRewardAdapter
                val value = a.selectedValue
                if (value != null) {
                    a.items.filterIsInstance<LocaleOption>()
                        .firstOrNull { SeriesRewardAdapter.sameValue(it.value, value) }
                        ?.let { a.onSelected?.invoke(it) }
                }
            }
            20 -> {
                // Retry only once a ranking title is set.
                val a = target as SeriesRankingAdapter
                if (a.rankingTitle != null) {
                    a.onRetry()
                }
            }
            21 -> (target as CommentTypeAdapter).onAddClick()
            22 -> (target as PlayRecordsFragment).refreshIfVisible()
            23 -> {
                // Ignored when logged out or not ready, so no request goes out for a guest.
                val b = target as BaseSeriesListFragment
                if (LoginManager.isLoggedIn() && b.canLoadData()) {
                    b.requestLoad(true, false)
                }
            }
            24 -> {
                // Back to page 1 before the reload, so the list restarts instead of appending.
                val f = target as FansListFragment
                f.pageNum = 1
                f.loadPage()
            }
            25 -> {
                val home = target as HomeFragment
                // The search page reads this "type" extra.
                home.startActivity(Intent(home.requireContext(), SearchActivity::class.java).putExtra("type", "manju"))
            }
            26 -> (target as RankingListFragment).viewModel.refresh()
            27 -> (target as RankingFragment2).showLoading()
            // The recommend feed's session (the fragment's view model, from its store) loads
            // again from the first page.
            28 -> (ActionRunner(target as RecommendFragment, 29)() as RecommendSessionViewModel).refreshSession().reload(true)
            else -> (target as DailyNewFragment).viewModel.refresh(true)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
