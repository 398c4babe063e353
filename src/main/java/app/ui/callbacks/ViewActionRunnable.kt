/*
 * Bundles many small deferred UI steps into one Runnable, so a screen or adapter can queue this
 * object and have the step run later. The target is cast to the type its action number expects.
 * Most branches either ask for window insets to be dispatched again to a root or container view,
 * or call one method on the target. Several branches check state first: a positive remaining
 * height, a non-null helper or binding, an existing fragment view, or a list that is ready to
 * load.
 */
package app.ui.callbacks

import android.widget.EditText
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.talvatro.tianju.ui.activity.CreatorNotificationListActivity
import com.talvatro.tianju.ui.activity.FansListActivity
import com.talvatro.tianju.ui.activity.FeedbackActivity
import com.talvatro.tianju.ui.activity.HomePhbActivity
import com.talvatro.tianju.ui.activity.LikeReceivedListActivity
import com.talvatro.tianju.ui.activity.MyLikesActivity
import com.talvatro.tianju.ui.activity.NewDramaReleaseActivity
import com.talvatro.tianju.ui.activity.PointsFlowDetailActivity
import com.talvatro.tianju.ui.activity.SeriesCommentManageActivity
import com.talvatro.tianju.ui.activity.SeriesEpisodeManageActivity
import com.talvatro.tianju.ui.activity.SignInGiftActivity
import com.talvatro.tianju.ui.activity.SystemNotificationDetailActivity
import com.talvatro.tianju.ui.activity.SystemNotificationListActivity
import com.talvatro.tianju.ui.activity.TradeOrderListActivity
import com.talvatro.tianju.ui.activity.WatchHistoryActivity
import com.talvatro.tianju.ui.popup.AccountDeleteConfirmDialog
import com.talvatro.tianju.ui.popup.CoinCardConfirmPopup
import com.talvatro.tianju.ui.popup.CommentPinConfirmDialog
import app.home.BaseListFragment
import app.home.HomeFragment
import app.home.PlayRecordsFragment
import app.home.PurchaseListFragment
import app.home.UserProfileFragment
import app.series.ui.ItemPrefetchTrigger
import app.series.ui.RankingPagerController
import app.series.ui.SeriesGridAdapter2
import androidx.core.view.ViewCompat

/** Runs one of several deferred UI actions on [target], selected by [action]. */
class ViewActionRunnable(
    val target: Any,
    val action: Int
) : Runnable {
    /**
     * The value of action picks the branch, and target must be of that branch's type or the cast
     * throws ClassCastException. Any value without a branch here falls to the last branch, which
     * expects a CommentPinConfirmDialog. Kinds 9, 20, 23 and 28, which only handlers of another
     * version build (28 is CommentActionClickListener's report entry, which the kept comment
     * action popup doesn't wire), stand in ViewActionRunnable.2.kt.
     */
    override fun run() {
        when (action) {
            0 -> {
                val activity = target as CreatorNotificationListActivity
                // requestApplyInsets asks for insets to be dispatched again to this view, so any
                // insets listener set on it recomputes its padding and margins.
                ViewCompat.requestApplyInsets(activity.binding.root)
            }
            1 -> {
                val activity = target as FansListActivity
                ViewCompat.requestApplyInsets(activity.binding.container)
            }
            2 -> {
                val activity = target as FeedbackActivity
                ViewCompat.requestApplyInsets(activity.binding.root)
            }
            3 -> {
                val flag = HomePhbActivity.INITIAL_INDEX
                val activity = target as HomePhbActivity
                // Unlike the branches that use a root view, this one dispatches insets again to
                // the content layout of a nested layout binding.
                ViewCompat.requestApplyInsets(activity.homeEpisodePhbLayoutBinding.contentLayout)
            }
            4 -> {
                val activity = target as LikeReceivedListActivity
                ViewCompat.requestApplyInsets(activity.binding.root)
            }
            5 -> {
                val activity = target as MyLikesActivity
                // Branches 5 and 15 don't touch insets; they only call the activity's own
                // indicator method.
                activity.moveIndicator()
            }
            6 -> {
                val activity = target as NewDramaReleaseActivity
                ViewCompat.requestApplyInsets(activity.binding.root)
            }
            7 -> {
                val activity = target as PointsFlowDetailActivity
                ViewCompat.requestApplyInsets(activity.binding.contentView)
            }
            8 -> {
                val flag = SeriesCommentManageActivity.DEFAULT_FLAG
                val activity = target as SeriesCommentManageActivity
                // Let the list fill the space left below the app bar
                val appBarHeight = (activity.binding.appBar as AppBarLayout).height
                // For example, a coordinator height of 1920 and an app bar height of 200 give
                // 1720, which becomes the list's minimum height. Before layout both heights are 0,
                // so the result is 0 and the guard leaves the list untouched.
                val availableHeight = (activity.binding.coordinator as CoordinatorLayout).height - appBarHeight
                if (availableHeight > 0) {
                    (activity.binding.recyclerView as RecyclerView).minimumHeight = availableHeight
                }
            }
            // Uses the same height rule as branch 8, with this activity's differently named app
            // bar and coordinator views; a zero or negative remainder, such as an app bar taller
            // than the coordinator, is skipped.
            10 -> {
                val activity = target as SeriesEpisodeManageActivity
                val appBarHeight = (activity.binding.appBarLayout as AppBarLayout).height
                val availableHeight = (activity.binding.coordinatorLayout as CoordinatorLayout).height - appBarHeight
                if (availableHeight > 0) {
                    (activity.binding.recyclerView as RecyclerView).minimumHeight = availableHeight
                }
            }
            11 -> {
                val activity = target as SignInGiftActivity
                ViewCompat.requestApplyInsets(activity.binding.root)
            }
            12 -> {
                val activity = target as SystemNotificationDetailActivity
                ViewCompat.requestApplyInsets(activity.binding.container)
            }
            13 -> {
                val activity = target as SystemNotificationListActivity
                ViewCompat.requestApplyInsets(activity.binding.root)
            }
            14 -> {
                val activity = target as TradeOrderListActivity
                ViewCompat.requestApplyInsets(activity.binding.root)
            }
            15 -> {
                val activity = target as WatchHistoryActivity
                activity.updateIndicator()
            }
            16 -> {
                val adapter = target as SeriesGridAdapter2
                val callbacks = adapter.scrollHelper
                // When scrollHelper is null nothing starts, and this branch does no other work.
                if (callbacks != null) {
                    callbacks.start()
                }
            }
            17 -> {
                val callback = target as ItemPrefetchTrigger
                callback.scheduleIdle()
            }
            18 -> {
                val callback = target as RankingPagerController
                callback.updateItemWidth()
            }
            19 -> {
                val callback = target as PlayRecordsFragment
                callback.refreshIfAdded()
            }
            21 -> {
                val callback = target as BaseListFragment
                // The refresh runs only when isReadyToLoad returns true; otherwise the step is
                // dropped, and this runnable does not retry it.
                if (callback.isReadyToLoad()) {
                    callback.refreshIfNeeded()
                }
            }
            22 -> {
                val callback = target as HomeFragment
                val binding = callback.binding
                // When the binding is null no tab is selected. Otherwise the pager's current page
                // index is passed back to selectTab, with false as the second argument.
                if (binding != null) {
                    callback.selectTab((binding.viewPager as ViewPager2).currentItem, false)
                }
            }
            24 -> {
                val callback = target as PurchaseListFragment
                // Fragment.view is null before onCreateView and after onDestroyView, so the
                // indicator is aligned only while a view exists.
                if (callback.view != null) {
                    callback.alignIndicator()
                }
            }
            25 -> {
                val callback = target as UserProfileFragment
                val text = (callback.binding.etSearch as EditText).text
                // A null text becomes "", so submitSearch never receives a null query.
                callback.submitSearch(text?.toString() ?: "", false)
            }
            26 -> {
                val callback = target as AccountDeleteConfirmDialog
                // Branches 26 and 27 and the fallback branch each do one thing: invoke the
                // onConfirm callback on their own popup or dialog type.
                callback.onConfirm.invoke()
            }
            27 -> {
                val callback = target as CoinCardConfirmPopup
                callback.onConfirm.invoke()
            }
            else -> {
                val callback = target as CommentPinConfirmDialog
                callback.onConfirm.invoke()
            }
        }
    }
}
