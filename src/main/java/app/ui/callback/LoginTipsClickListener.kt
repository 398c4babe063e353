/*
 * Click handler for the login tips dialog. Action 0 only closes it. Action 1 runs the dialog's
 * onConfirm if one is set and otherwise opens the login screen. Any other action runs onCancel if
 * one is set and otherwise opens the register screen. In both cases the dialog is dismissed
 * afterwards, and every click is reported to the analytics tracker.
 */
package app.ui.callback

import android.content.Intent
import android.view.View
import com.talvatro.tianju.ui.activity.LoginActivity
import com.talvatro.tianju.ui.activity.RegisterActivity
import com.talvatro.tianju.ui.popup.LoginTipsDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class LoginTipsClickListener(
    val dialog: LoginTipsDialog,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 ->
                // 仅关闭弹窗
                dialog.dismiss()

            1 -> {
                // onConfirm 优先，否则默认跳转登录页
                val onConfirm = dialog.onConfirm
                if (onConfirm != null) {
                    onConfirm.invoke()
                } else {
                    // The default screens are started from the dialog's context, not from the clicked
                    // view, so the dialog's host context decides which task the screen opens in.
                    val intent = Intent(dialog.context, LoginActivity::class.java)
                    dialog.context.startActivity(intent)
                }
                // Dismiss comes after the callback or navigation, so onConfirm runs while the
                // dialog is still showing.
                dialog.dismiss()
            }

            else -> {
                // onCancel 优先，否则默认跳转注册页
                val onCancel = dialog.onCancel
                if (onCancel != null) {
                    onCancel.invoke()
                } else {
                    val intent = Intent(dialog.context, RegisterActivity::class.java)
                    dialog.context.startActivity(intent)
                }
                dialog.dismiss()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
