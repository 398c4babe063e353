package app.login

import android.content.Context
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.PopupInfo
import com.talvatro.tianju.ui.popup.LoginTipsDialog

/**
 * Shows the "please log in" tips dialog: its login and exit buttons run the given actions (when
 * none is given, login opens the login screen and exit only closes). Back and a touch outside close
 * it too.
 */
object LoginDialogHelper {

    @JvmStatic
    fun showLoginTips(context: Context, onLogin: (() -> Unit)?, onExit: (() -> Unit)?) {
        val popupView: BasePopupView = LoginTipsDialog(context, onLogin, onExit)
        popupView.popupInfo = PopupInfo().apply {
            isDismissOnBackPressed = true
            isDismissOnTouchOutside = true
            autoDismiss = true
        }
        popupView.show()
    }

    @JvmStatic
    fun show(context: Context, onLogin: (() -> Unit)?, onExit: (() -> Unit)?) = showLoginTips(context, onLogin, onExit)
}
