package app.login

import com.lxj.xpopup.core.PopupInfo
import android.content.Context
import com.talvatro.tianju.ui.popup.LoginTipsDialog
import com.lxj.xpopup.core.BasePopupView

/**
 * The "please log in" tips: its login and exit buttons run the given actions (when none is given,
 * login opens the login screen and exit only closes). The rest of the class, the callbacks of
 * other versions, stands in LoginTipsLauncher.2.kt.
 */
open class LoginTipsLauncher {
    companion object {
        @JvmStatic
        fun showLoginTips(
            context: Context,
            onLogin: (() -> Unit)?,
            onExit: (() -> Unit)?
        ) {
            // popup display options
            val popupConfig = PopupInfo().apply {
                isDismissOnBackPressed = true
                isDismissOnTouchOutside = true
                autoDismiss = true
                atView = null
                watchView = null
                hasBlurBg = false
                hasShadowBg = true
                popupAnimation = null
                maxWidth = 0
                isMoveUpToKeyboard = true
                hasStatusBar = true
                isDestroyOnDismiss = false
                shadowBgColor = 0
                isLightStatusBar = true
            }
            val popupView: BasePopupView = LoginTipsDialog(context, onLogin, onExit)
            popupView.popupInfo = popupConfig
            popupView.show()
        }

        @JvmStatic
        fun show(context: Context, onLogin: (() -> Unit)?, onExit: (() -> Unit)?) = showLoginTips(context, onLogin, onExit)
    }
}
