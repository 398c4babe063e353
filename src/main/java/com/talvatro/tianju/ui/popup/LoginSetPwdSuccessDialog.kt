/*
 * Shows a centered notice after a password is set. Its button only dismisses the popup, and
 * onSuccess runs from onDismiss after the base dismissal, so it fires however the popup is closed.
 */
package com.talvatro.tianju.ui.popup

import androidx.appcompat.app.AppCompatActivity
import com.coorchice.library.SuperTextView
import com.talvatro.tianju.R
import com.lxj.xpopup.core.CenterPopupView

/**
 * 设置密码成功提示弹窗，关闭后回调 onSuccess。
 */

class LoginSetPwdSuccessDialog(
    activity: AppCompatActivity,
    private val onSuccess: () -> Unit,
) : CenterPopupView(activity) {

    override fun onCreate() {
        findViewById<SuperTextView>(R.id.btn_set_pwd).setOnClickListener {
            dismiss()
        }

    }

    override fun getImplLayoutId(): Int = R.layout.popup_login_setpwd_success

    override fun onDismiss() {
        super.onDismiss()
        onSuccess()
    }

}
