/*
 * Runs one deferred UI step, chosen by an action id fixed at construction, on an untyped target
 * that each branch casts to a specific activity, fragment, adapter, controller or popup. Steps
 * include stretching a RecyclerView to fill the space left below an app bar, starting or
 * refreshing playback, refreshing tabs, a deferred view step, a redeem search and opening the
 * comment report dialog. The id and the target's type must agree, because a mismatched pair fails
 * with ClassCastException when run. The other ids, and the NoticeImagePopup branch that any id
 * outside 0 to 28 falls through to, stand in ActivityViewRunnable.kt.
 */
package app.ui.callbacks

import com.lxj.xpopup.core.PopupInfo
import android.widget.EditText
import com.talvatro.tianju.ui.activity.SeriesCommentManageActivity
import com.talvatro.tianju.ui.activity.SeriesDataDetailActivity
import com.talvatro.tianju.ui.popup.CommentActionBottomPopup
import com.talvatro.tianju.ui.popup.CommentReportDialog
import com.lxj.xpopup.core.BasePopupView
import w4.ChannelAdapter
import w4.PlayerController
import w4.PlayerPanel
import app.home.ActionLambda
import app.home.CoinRedeemController
import app.home.DeferredFragment
import app.home.HomeTabsFragment
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout

class ActivityViewRunnable(val target: Any, val actionId: Int) : Runnable {

    override fun run() {
        when (actionId) {
            2 -> {
                val activity3 = target as SeriesCommentManageActivity
                val b = activity3.binding
                // The list's minimum height becomes the coordinator's height minus the app bar's
                // height. For example, 1800 minus 600 gives 1200; if the app bar is as tall as the
                // coordinator, or both heights are still 0, the difference is not positive and the
                // minimum height is left as it was.
                val height = (b.appBarLayout as AppBarLayout).height
                val height2 = (b.coordinatorLayout as CoordinatorLayout).height - height
                if (height2 > 0) {
                    (b.recyclerView as RecyclerView).minimumHeight = height2
                }
            }
            3 -> {
                val activity4 = target as SeriesDataDetailActivity
                val b2 = activity4.binding
                // Same fill-below-the-app-bar sizing as id 2, here read from binding fields
                // without casts.
                val height3 = b2.appBarLayout.height
                val height4 = b2.coordinatorLayout.height - height3
                if (height4 > 0) {
                    (b2.recyclerView as RecyclerView).minimumHeight = height4
                }
            }
            10 -> {
                // The adapter may have no controller yet; in that case nothing starts.
                val pc = (target as ChannelAdapter).playerController
                if (pc != null) {
                    pc.start()
                }
            }
            11 -> {
                (target as PlayerController).prepare()
            }
            12 -> {
                (target as PlayerPanel).refresh()
            }
            14 -> {
                val tabsFragment = target as HomeTabsFragment
                tabsFragment.refreshTabs()
                // Tabs are refreshed first, then edit mode is switched on only when the pager
                // shows item index 3, the fourth page, and off for any other page.
                tabsFragment.setEditMode(tabsFragment.mDataBind.viewPager.currentItem == 3)
            }
            18 -> {
                val deferredFragment = target as DeferredFragment
                // A fragment has no view before its view is created or after it is destroyed, so
                // onViewReady runs only while the view exists.
                if (deferredFragment.view != null) {
                    deferredFragment.onViewReady()
                }
            }
            19 -> {
                val redeemController = target as CoinRedeemController
                // Searches with the field's current text, or with an empty string when the text is
                // null, passing false as the second argument.
                redeemController.search((redeemController.binding.etSearch as EditText).text?.toString() ?: "", false)
            }
            22 -> {
                val commentActionBottomPopup = target as CommentActionBottomPopup
                val commentInfo = commentActionBottomPopup.commentInfo
                val commentIdString = commentInfo.commentId
                // A blank id such as "" or "  " skips the whole branch, so neither the report
                // callback nor the dialog runs.
                if (commentIdString.isNotBlank()) {
                    val onReport = commentActionBottomPopup.onReport
                    if (onReport != null) {
                        // The report callback is told true before the dialog opens; the same
                        // callback, possibly null, is also wrapped with id 7 and given to the
                        // dialog.
                        onReport.invoke(true)
                    }
                    // A fresh PopupInfo gets every field set explicitly here.
                    val popupOptions = PopupInfo()
                    popupOptions.isDismissOnBackPressed = true
                    popupOptions.autoDismiss = true
                    popupOptions.atView = null
                    popupOptions.watchView = null
                    popupOptions.popupAnimation = null
                    popupOptions.maxWidth = 0
                    popupOptions.isMoveUpToKeyboard = true
                    popupOptions.isDestroyOnDismiss = false
                    popupOptions.shadowBgColor = 0
                    popupOptions.isLightStatusBar = true
                    popupOptions.hasShadowBg = false
                    popupOptions.hasBlurBg = false
                    popupOptions.hasStatusBar = false
                    popupOptions.isDismissOnTouchOutside = true
                    val popupView: BasePopupView = CommentReportDialog(
                        commentActionBottomPopup.activity,
                        commentIdString,
                        ActionLambda(onReport, 7)
                    )
                    // The options are attached to the dialog before show() is invoked on it.
                    popupView.popupInfo = popupOptions
                    popupView.show()
                }
            }
        }
    }
}
