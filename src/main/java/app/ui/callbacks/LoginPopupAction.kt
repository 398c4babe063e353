/*
 * Performs one login-page step chosen by type. Type 0 resets the keyboard flag and the pending
 * locale, type 1 shows the set-password success dialog, and any other value calls
 * finishWithResult. The dialog gets a new LoginPopupAction of type 2 as its action, so confirming
 * it leads to finishWithResult.
 */
package app.ui.callbacks

import com.talvatro.tianju.ui.activity.LoginActivity
import com.talvatro.tianju.ui.popup.LoginSetPwdSuccessDialog
import com.lxj.xpopup.core.PopupInfo

/**
 * 登录页的状态重置、设置密码成功弹窗及其确认回调。
 * @param type 0=清除注册状态与待选语言环境, 1=显示设置密码成功弹窗, 其他=调用 finishWithResult
 */
class LoginPopupAction(
    val activity: LoginActivity,
    val type: Int
) : Function0<Unit> {

    override fun invoke() {
        with(activity) {
        when (type) {
            0 -> {
                isKeyboardShown = false
                selectedLanguage = null
            }
            1 -> {
                // Type 2 falls into the else branch, which is the one that closes the page.
                val dialogConfig = LoginSetPwdSuccessDialog(this, LoginPopupAction(this, 2))
                dialogConfig.popupInfo = PopupInfo().apply {
                    isDismissOnBackPressed = true
                    isDismissOnTouchOutside = true
                    autoDismiss = true
                    atView = null
                    watchView = null
                    autoOpenSoftInput = false
                    isMoveUpToKeyboard = true
                    popupPosition = null
                    offsetX = 0
                    // Unlike the locale pickers, this popup is destroyed when dismissed.
                    isDestroyOnDismiss = true
                    isRequestFocus = true
                    isDarkTheme = false
                    isClickThrough = false
                    offsetY = 0
                }
                dialogConfig.show()
            }
            else -> {
                finishWithResult()
            }
        }
        }
    }
}
