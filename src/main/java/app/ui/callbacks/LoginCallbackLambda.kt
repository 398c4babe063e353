/*
 * Holds three login-screen callbacks selected by kind. Kind 0 resets keyboard and pending-language
 * state, kind 1 shows the set-password success popup, and any other kind calls login. Kind 1 gives
 * the popup a kind-2 instance, so the popup's callback ends in activity.login().
 */
package app.ui.callbacks

import com.talvatro.tianju.ui.activity.LoginActivity
import com.talvatro.tianju.ui.popup.LoginSetPwdSuccessDialog
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.PopupInfo

class LoginCallbackLambda(
    val activity: LoginActivity,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                // Clearing selectedLanguage drops any uncommitted locale choice, so
                // LoginLocaleLambda falls back to its defaultLocale.
                activity.isKeyboardShown = false
                activity.selectedLanguage = null
            }
            1 -> {
                // 设置密码成功弹窗，回调中执行登录
                val view: BasePopupView = LoginSetPwdSuccessDialog(
                    activity,
                    LoginCallbackLambda(activity, 2)
                )
                val options = PopupInfo()
                options.isDismissOnBackPressed = true
                options.isDismissOnTouchOutside = true
                options.autoDismiss = true
                options.atView = null
                options.watchView = null
                options.autoOpenSoftInput = false
                options.isRequestFocus = true
                options.xPopupCallback = null
                options.maxWidth = 0
                // This popup is destroyed on dismiss, unlike the locale dialogs, so each kind-1
                // call builds a fresh one.
                options.isDestroyOnDismiss = true
                options.enableDrag = true
                options.isCenterHorizontal = false
                options.isClickThrough = false
                options.offsetX = 0
                view.popupInfo = options
                view.show()
            }
            else -> {
                activity.login()
            }
        }
    }
}
