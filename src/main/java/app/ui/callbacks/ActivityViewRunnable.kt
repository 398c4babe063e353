/*
 * Runs one deferred UI step, chosen by an action id fixed at construction, on an untyped target
 * that each branch casts to a specific activity, fragment, adapter, controller or popup. Steps
 * include asking for a content layout's insets again, stretching a RecyclerView to fill the space left
 * below an app bar, refreshing lists, tabs or playback, firing confirm callbacks, focusing reply
 * fields and raising the keyboard, and updating character counters. The id and the target's type
 * must agree, because a mismatched pair fails with ClassCastException when run. Any id outside 0
 * to 28 falls through to the NoticeImagePopup branch.
 */
package app.ui.callbacks

import androidx.core.view.ViewCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.talvatro.tianju.ui.activity.NewDramaReleaseActivity
import com.talvatro.tianju.ui.activity.PointsFlowDetailActivity
import com.talvatro.tianju.ui.activity.SeriesEpisodeManageActivity
import com.talvatro.tianju.ui.activity.SignInGiftActivity
import com.talvatro.tianju.ui.activity.SystemNotificationDetailActivity
import com.talvatro.tianju.ui.activity.SystemNotificationListActivity
import com.talvatro.tianju.ui.activity.TradeOrderListActivity
import com.talvatro.tianju.ui.activity.WatchHistoryActivity
import com.talvatro.tianju.ui.popup.AccountDeleteConfirmDialog
import com.talvatro.tianju.ui.popup.CoinCardConfirmPopup
import com.talvatro.tianju.ui.popup.CommentPinConfirmDialog
import com.talvatro.tianju.ui.popup.CommentReplyPopup
import com.talvatro.tianju.ui.popup.CreatorAuditAlertPopup
import com.talvatro.tianju.ui.popup.EditProfileNickNamePopup
import com.talvatro.tianju.ui.popup.EditProfileSignaturePopup
import com.talvatro.tianju.ui.popup.FeedbackReplyPopup
import com.talvatro.tianju.ui.popup.NoticeImagePopup
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import app.keyboard.KeyboardUtils as KeyboardUtil
import app.home.BaseSeriesListFragment
import app.home.HomeFragment
import app.home.HomeRecommendFragment
import app.home.PlayRecordsFragment

/**
 * Ids 2, 3, 10 to 12, 14, 18, 19 and 22 stand only in ActivityViewRunnable.2.kt (kept out of
 * the build), and no file posts them: their targets (a channel adapter,
 * player controller and panel, the other version's home tabs, a deferred fragment, a coin redeem
 * controller) are in no built version of the app, and the kept comment manage and series data
 * screens have no app bar, nor the comment action popup a report callback.
 */
class ActivityViewRunnable(val target: Any, val actionId: Int) : Runnable {

    override fun run() {
        when (actionId) {
            0 -> {
                val activity = target as NewDramaReleaseActivity
                ViewCompat.requestApplyInsets(activity.binding.contentView)
            }
            1 -> {
                val activity2 = target as PointsFlowDetailActivity
                ViewCompat.requestApplyInsets(activity2.binding.contentView)
            }
            4 -> {
                val activity5 = target as SeriesEpisodeManageActivity
                val b3 = activity5.binding
                // Same sizing rule as id 2, applied to the episode management screen.
                val height5 = (b3.appBarLayout as AppBarLayout).height
                val height6 = (b3.coordinatorLayout as CoordinatorLayout).height - height5
                if (height6 > 0) {
                    (b3.recyclerView as RecyclerView).minimumHeight = height6
                }
            }
            5 -> {
                val activity6 = target as SignInGiftActivity
                ViewCompat.requestApplyInsets(activity6.binding.contentLayout)
            }
            6 -> {
                val activity7 = target as SystemNotificationDetailActivity
                ViewCompat.requestApplyInsets(activity7.binding.container)
            }
            7 -> {
                val activity8 = target as SystemNotificationListActivity
                ViewCompat.requestApplyInsets(activity8.binding.root)
            }
            8 -> {
                val activity9 = target as TradeOrderListActivity
                ViewCompat.requestApplyInsets(activity9.binding.main)
            }
            9 -> {
                (target as WatchHistoryActivity).loadHistory(true)
            }
            13 -> {
                val fragment = target as PlayRecordsFragment
                fragment.refreshIfVisible()
            }
            15 -> {
                val listFragment = target as BaseSeriesListFragment
                // Loading happens only when canLoad reports true; otherwise the run does nothing.
                if (listFragment.canLoadData()) {
                    listFragment.tryLoadData()
                }
            }
            16 -> {
                val homeFragment = target as HomeFragment
                val binding = homeFragment.binding
                // With no binding the step is skipped; otherwise the pager's current item is
                // selected again, with false as the second argument.
                if (binding != null) {
                    homeFragment.selectTab(binding.viewPager.currentItem, false)
                }
            }
            17 -> {
                val recommendFragment = target as HomeRecommendFragment
                // Playback is reset before the list refreshes, so the refresh never runs while the
                // old playback state is still in place.
                HomeRecommendFragment.updatePlaybackState(recommendFragment)
                (recommendFragment.homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).refreshVisibleItems()
            }
            20 -> {
                val accountDeleteConfirmDialog = target as AccountDeleteConfirmDialog
                accountDeleteConfirmDialog.onConfirm.invoke()
            }
            21 -> {
                val coinCardConfirmPopup = target as CoinCardConfirmPopup
                coinCardConfirmPopup.onConfirm.invoke()
            }
            23 -> {
                val commentPinConfirmDialog = target as CommentPinConfirmDialog
                commentPinConfirmDialog.onConfirm.invoke()
            }
            24 -> {
                val commentReplyPopup = target as CommentReplyPopup
                // Focus goes to the reply field first, so the field that receives the keyboard is
                // that input.
                commentReplyPopup.etReply.requestFocus()
                KeyboardUtil.showKeyboard(commentReplyPopup.etReply)
            }
            25 -> {
                val creatorAuditAlertPopup = target as CreatorAuditAlertPopup
                // onModify fires only for a rejected audit; any other state leaves the popup
                // untouched.
                if (creatorAuditAlertPopup.isRejected) {
                    creatorAuditAlertPopup.onModify.invoke()
                }
            }
            26 -> {
                val editProfileNickNamePopup = target as EditProfileNickNamePopup
                // The counter shows the length over a limit of 16, for example "5/16" for five
                // characters, and the cursor moves to the end, index 5.
                val textLength = editProfileNickNamePopup.etInput.length()
                editProfileNickNamePopup.tvNum.setText(textLength.toString() + "/16")
                editProfileNickNamePopup.etInput.setSelection(textLength)
            }
            27 -> {
                val editProfileSignaturePopup = target as EditProfileSignaturePopup
                val textLength2 = editProfileSignaturePopup.etInput.length()
                // Same counter pattern as the nickname popup, with a limit of 100, for example
                // "42/100".
                editProfileSignaturePopup.tvNum.setText(textLength2.toString() + "/100")
                editProfileSignaturePopup.etInput.setSelection(textLength2)
            }
            28 -> {
                val feedbackReplyPopup = target as FeedbackReplyPopup
                feedbackReplyPopup.etReply.requestFocus()
                // A null text counts as length 0, which puts the cursor at the start; otherwise it
                // goes after the last character.
                val length = feedbackReplyPopup.etReply.text?.length ?: 0
                feedbackReplyPopup.etReply.setSelection(length)
                KeyboardUtil.showKeyboard(feedbackReplyPopup.etReply)
            }
            else -> {
                // Reached by any unmatched id, for example 29 or -1, so such ids must pair with a
                // NoticeImagePopup target.
                val noticeImagePopup = target as NoticeImagePopup
                noticeImagePopup.dismiss()
            }
        }
    }
}
