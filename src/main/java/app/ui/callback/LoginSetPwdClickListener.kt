/*
 * Click handler for the set-password dialog. Action 0 toggles whether the new password is visible,
 * action 1 does the same for the confirm field, and any other action submits. Visibility clicks
 * are tracked, but the submit click returns before the tracking call.
 */
package app.ui.callback

import android.view.View
import com.talvatro.tianju.ui.popup.LoginSetPwdDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class LoginSetPwdClickListener(
    val dialog: LoginSetPwdDialog,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 ->
                // 切换新密码可见性
                dialog.togglePasswordVisibility(
                    dialog.etPwd,
                    dialog.ivTogglePassword,
                    isPwdVisible = true
                )

            1 ->
                // 切换确认密码可见性
                dialog.togglePasswordVisibility(
                    dialog.etRePwd,
                    dialog.ivToggleRePassword,
                    isPwdVisible = false
                )

            else -> {
                // The early return skips trackViewOnClick, so submit clicks are never reported
                // from here.
                LoginSetPwdDialog.submitNewPassword(dialog, v)
                return
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
