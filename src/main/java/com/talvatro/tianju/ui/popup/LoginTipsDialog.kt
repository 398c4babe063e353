/*
 * Shows a centered login prompt with three buttons. Confirm is handled by LoginTipsClickListener,
 * one button calls onCancel before dismissing, and the cancel button dismisses without calling
 * either callback.
 */
package com.talvatro.tianju.ui.popup

import android.content.Context
import com.coorchice.library.SuperTextView
import com.talvatro.tianju.R
import com.lxj.xpopup.core.CenterPopupView
import app.cover.AppUtils
import app.ui.callback.LoginTipsClickListener

/**
 * 登录提示弹窗。
 *
 * 职责：
 * - 处理三个按钮的点击
 * - 将用户选择结果回传调用方
 */
class LoginTipsDialog(
    private val mContext: Context,
    val onConfirm: (() -> Unit)?,
    val onCancel: (() -> Unit)?,
) : CenterPopupView(mContext) {
    override fun onCreate() {
        // onConfirm, or else the login screen, then dismissal.
        findViewById<SuperTextView>(R.id.btn_confirm).setOnClickListener(LoginTipsClickListener(this, 1))
        findViewById<SuperTextView>(R.id.btn_no_hit).setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }
        findViewById<SuperTextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Subtracts a 94 dp total margin, in pixels, from the screen width; e.g. on a 360 dp wide
     * screen the popup is 266 dp wide.
     */
    override fun getPopupWidth(): Int {
        val max_s = AppUtils.dp2px(mContext, 94f)
        return AppUtils.getScreenWidth(mContext) - max_s
    }

    override fun getImplLayoutId(): Int = R.layout.popup_login_tips
}
