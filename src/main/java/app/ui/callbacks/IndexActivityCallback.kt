/*
 * Routes results for the index screen by a type fixed at construction. Unread counts toggle the
 * tab badge and a home tab position restyles the tabs. Update info may open an update popup, and a
 * popup list refills the notice queue. An alert flag schedules a remind alert, a service list
 * opens the creator application link, and the default branch handles back presses. Each branch
 * casts value to its own expected type.
 */
package app.ui.callbacks

import com.lxj.xpopup.core.PopupInfo
import androidx.constraintlayout.widget.ConstraintLayout
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.AppUpdateInfoBean
import com.talvatro.tianju.network.bean.MessageTypeUnreadCountBean
import com.talvatro.tianju.network.bean.MoreServiceBean
import com.talvatro.tianju.network.bean.PopupBean
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.popup.AppUpdatePopup
import com.lxj.xpopup.core.CenterPopupView
import mapper.HomeIconMapper
import sorting.FileComparator as SortComparator
import android.content.Intent
import com.talvatro.tianju.ui.activity.CreatorWebActivity
import app.cover.AppUtils
import app.home.HomeFragment
import app.home.HomeRecommendFragment

class IndexActivityCallback(
    private val activity: IndexActivity,
    private val type: Int,
) : (Any?) -> Unit {
    override operator fun invoke(value: Any?) {
        when (type) {
            0 -> {
                val unreadList = value as List<MessageTypeUnreadCountBean>
                val adapter = activity.getTabAdapter()
                val hasUnread = unreadList.any { it.unReadCount > 0 }
                // The adapter is refreshed only when the flag flips, and a single count above zero
                // turns the badge on.
                if (adapter.showBadge != hasUnread) {
                    adapter.showBadge = hasUnread
                    adapter.notifyDataSetChanged()
                }
                return
            }
            1 -> {
                activity.homeTabPosition = value as Int
                activity.updateBottomBarColor()
                activity.updateBackgroundColor()
                val adapter = activity.getTabAdapter()
                val tabIndex = activity.currentTabIndex
                adapter.scene = activity.homeTabPosition
                adapter.pageType = tabIndex
                adapter.notifyDataSetChanged()
                if (activity.currentTabIndex == 0) {
                    activity.updateStatusBarStyle()
                }
                activity.refreshHomeState()
                return
            }
            2 -> {
                val info = value as AppUpdateInfoBean
                // isResumeReady is set before either path, so it holds even when no update popup
                // appears.
                activity.isResumeReady = true
                // A versionNum of 110 or less skips the update popup: 110 goes straight to
                // showNextPopup, while 111 continues.
                if (info.versionNum <= 110) {
                    activity.showNextPopup()
                    return
                }
                // The flag is set before the popup is built, so running this branch again cannot
                // stack a second update popup.
                if (activity.isCreatorAlertShowing) {
                    return
                }
                activity.isCreatorAlertShowing = true
                val popup = AppUpdatePopup(activity, info)
                popup.onDismissCallback = { IndexActivityAction(activity, 9)() }
                val options = PopupInfo()
                options.isDismissOnBackPressed = true
                options.isDismissOnTouchOutside = true
                options.autoDismiss = true
                options.atView = null
                options.watchView = null
                options.hasBlurBg = false
                options.popupAnimation = null
                options.maxWidth = 0
                options.hasStatusBar = true
                options.isDestroyOnDismiss = false
                options.shadowBgColor = 0
                options.hasShadowBg = false
                options.isMoveUpToKeyboard = false
                options.isLightStatusBar = true
                // A forced update cannot be dismissed.
                options.isDismissOnBackPressed = info.isForceUpdate == 0
                options.isDismissOnTouchOutside = info.isForceUpdate == 0
                popup.popupInfo = options
                popup.show()
                return
            }
            3 -> {
                val popups = (value as List<PopupBean>?).orEmpty()
                val queue = activity.noticePopupQueue
                queue.queue.clear()
                // The queue is replaced rather than merged, so popups missing from the new list
                // are dropped, and a null list empties it.
                queue.queue.addAll(popups.sortedWith(SortComparator(26)))
                val current = queue.currentPopup
                if (!queue.isShowing || current == null) {
                    queue.showNext()
                    activity.showNextPopup()
                    return
                }
                // If the visible popup's id is still in the new list, the queue advances.
                // Otherwise the current view is acted on below before showNextPopup.
                if (popups.any { it.popupId == current.popupId }) {
                    queue.showNext()
                    activity.showNextPopup()
                    return
                }
                (queue.currentView as CenterPopupView?)?.dismiss()
                activity.showNextPopup()
                return
            }
            4 -> {
                activity.isAlertDismissed = value as Boolean
                if (!activity.isAlertDismissed) {
                    (activity.indexLayoutBinding.root as ConstraintLayout).post(activity::showNextPopup)
                }
                return
            }
            5 -> {
                val list = value as List<MoreServiceBean>
                // Only the first creator_apply service is used. Its route must also target
                // creator_apply with a non-blank URL, or a toast is shown.
                val service = list.firstOrNull {
                    it.targetType == "creator_apply"
                }
                val icon = service?.toHomeIcon()
                val route = if (service == null || icon == null) null else HomeIconMapper.toRoute(icon)
                val url = route?.url?.takeIf { it.isNotBlank() }
                if (service == null || route?.target != "creator_apply" || url == null) {
                    AppUtils.showToast(activity.getString(R.string.action))
                    return
                }
                activity.startActivity(
                    Intent(activity, CreatorWebActivity::class.java)
                        .putExtra(CreatorWebActivity.KEY_DIRECT_URL, url)
                        .putExtra(CreatorWebActivity.KEY_TITLE, service.name ?: "")
                )
                return
            }
            else -> {
                // A back press first tries to close a profile slide in any HomeRecommendFragment,
                // and a close consumes the press.
                val home = HomeFragment.currentInstance?.get()
                val handled = home
                    ?.childFragmentManager
                    ?.fragments
                    ?.filterIsInstance<HomeRecommendFragment>()
                    ?.any { it.userProfileSlideHost?.closeAnimated(true) == true }
                    ?: false
                if (!handled) {
                    val now = System.currentTimeMillis()
                    // A press at 0 ms shows the tip and one at 1500 ms exits. One at 2500 ms
                    // instead shows the tip again and restarts the timer.
                    if (now - activity.lastTabSwitchTime >= 2000L) {
                        activity.lastTabSwitchTime = now
                        AppUtils.showToast(activity.getString(R.string.exit_tip))
                        return
                    }
                    activity.finishAffinity()
                    return
                }
                return
            }
        }
    }
}
