/*
 * Handles two buttons on the reward rank screen, chosen by action: 0 closes the screen. Any other
 * value first checks login, then opens a SeriesRewardPopup for the activity's seriesId. The new
 * popup is stored in activity.rewardPopup, and a later click builds another one only when that
 * field is null or its o() returns false.
 */
package app.ui.callbacks

import android.view.View
import com.talvatro.tianju.ui.activity.SeriesRewardRankActivity
import com.talvatro.tianju.ui.popup.SeriesRewardPopup
import com.lxj.xpopup.core.PopupInfo
import app.cover.LoginManager as SessionManager
import app.login.LoginTipsLauncher as LoginDialogHelper

/**
 * 打赏排行页操作按钮点击监听
 *
 * action=0 → 关闭当前页返回上一页
 * action=1 → 已登录且弹框未显示时打开打赏弹框，未登录则弹出登录提示
 */
class RewardRankClickListener(
    private val activity: SeriesRewardRankActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (action == 0) {
            activity.finish()
        } else {
            if (!SessionManager.isLoggedIn()) {
                LoginDialogHelper.showLoginTips(activity, null, null)
            } else {
                val popup = activity.rewardPopup
                if (popup == null || !popup.isShow()) {
                    val rewardPopup = SeriesRewardPopup(
                        activity, activity.seriesId, RewardPopupCallback(activity, 1),
                    )
                    activity.rewardPopup = rewardPopup
                    // 弹窗配置
                    val options = PopupInfo()
                    options.autoDismiss = true
                    options.atView = null
                    options.watchView = null
                    options.autoOpenSoftInput = false
                    options.popupAnimation = null
                    options.maxWidth = 0
                    options.isMoveUpToKeyboard = true
                    options.offsetY = 0
                    options.enableDrag = true
                    options.isCenterHorizontal = true
                    options.isDismissOnTouchOutside = false
                    options.isDismissOnBackPressed = false
                    options.isRequestFocus = false
                    options.hasShadowBg = false
                    rewardPopup.popupInfo = options
                    rewardPopup.show()
                }
            }
        }
    }
}
