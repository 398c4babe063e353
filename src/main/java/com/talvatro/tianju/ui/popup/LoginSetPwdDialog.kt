/*
 * Shows a centered popup for setting a new password, with two fields that each have their own show
 * or hide toggle. The submit button stays enabled only while both fields are non-empty, identical,
 * and no request is pending. A click checks the length and character rules locally, then sends
 * ChangePasswordRequest through RequestHelper. setPasswordResult, observed from
 * onAttachedToWindow, clears the pending state; on success it calls onSuccess and dismisses the
 * popup.
 */
package com.talvatro.tianju.ui.popup

import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged
import com.coorchice.library.SuperTextView
import com.talvatro.tianju.R
import com.lxj.xpopup.core.CenterPopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.cover.AppUtils
import app.util.CommonUtils
import app.callbacks2.RequestScope
import app.callbacks2.ChangePasswordRequest
import request.RequestHelper
import viewmodel.UserRequestCallback
import viewmodel.UserRequestModel

/**
 * 设置密码弹窗。
 *
 * 职责：
 * - 输入新密码与确认密码
 * - 使用本地规则校验密码强度
 * - 调用设置密码接口
 */
class LoginSetPwdDialog(
    private val activity: AppCompatActivity,
    val onSuccess: () -> Unit,
) : CenterPopupView(activity) {
    lateinit var etPwd: EditText
    lateinit var etRePwd: EditText
    lateinit var ivTogglePassword: ImageView
    lateinit var ivToggleRePassword: ImageView
    private lateinit var btnSetPwd: SuperTextView
    /**
     * True from the moment a request is sent until setPasswordResult delivers a value; while true
     * the button stays disabled.
     */
    var isSubmitting: Boolean = false
    /**
     * Each field keeps its own visibility flag, flipped by togglePasswordVisibility.
     */
    private var isPwdVisible: Boolean = false
    private var isRePwdVisible: Boolean = false
    private val userRequestModel: UserRequestModel by lazy { UserRequestModel() }

    override fun getImplLayoutId(): Int = R.layout.popup_login_setpwd

    /**
     * Registers the result observer with the popup as lifecycle owner each time it is attached to
     * a window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        with(CommonUtils) { userRequestModel.LoadStatusLayout(this@LoginSetPwdDialog, activity) }
        userRequestModel.setPasswordResult.observe(this) { success ->
            isSubmitting = false
            updateSubmitButton()
            if (success == true) {
                onSuccess()
                this.dismiss()
            }
        }
    }

    override fun onCreate() {
        etPwd = findViewById(R.id.et_pwd)
        etRePwd = findViewById(R.id.et_rePwd)
        ivTogglePassword = findViewById(R.id.iv_toggle_password)
        ivToggleRePassword = findViewById(R.id.iv_toggle_re_password)
        btnSetPwd = findViewById(R.id.btn_set_pwd)
        ivTogglePassword.setOnClickListener {
            togglePasswordVisibility(etPwd, ivTogglePassword, true)
        }
        ivToggleRePassword.setOnClickListener {
            togglePasswordVisibility(etRePwd, ivToggleRePassword, false)
        }
        etPwd.doAfterTextChanged { updateSubmitButton() }
        etRePwd.doAfterTextChanged { updateSubmitButton() }
        btnSetPwd.setOnClickListener {
            submitNewPassword(view = it)
        }
        updateSubmitButton()
    }

    fun updateSubmitButton() {
        val pwd = etPwd.text.toString()
        val rePwd = etRePwd.text.toString()
        // e.g. "abc12345" in both fields enables the button, while "abc12345" and "abc1234" leave
        // it disabled.
        val enabled = !isSubmitting &&
                pwd.isNotEmpty() &&
                rePwd.isNotEmpty() &&
                pwd == rePwd

        btnSetPwd.isEnabled = enabled
        btnSetPwd.setSolid(
            ContextCompat.getColor(
                activity,
                if (enabled) R.color.brand_red else R.color.brand_muted
            )
        )
    }

    private fun submitNewPassword(view: View) {
        val newPwd: String = etPwd.text.toString()
        val confirmPwd: String = etRePwd.text.toString()

        // A mismatch only shows a toast and sends nothing.
        if (newPwd != confirmPwd) {
            val tips = context.resources.getString(R.string.passwords_must_match)
            AppUtils.showToast(tips)
        } else if (newPwd.length in 8..30) {
            // isLetter and isDigit accept any Unicode letter or digit, not just ASCII; e.g.
            // "password" fails for lacking a digit and "12345678" for lacking a letter.
            val hasLetter = newPwd.any { it.isLetter() }
            val hasDigit = newPwd.any { it.isDigit() }

            if (hasLetter && hasDigit) {
                isSubmitting = true
                updateSubmitButton()
                RequestHelper.requestWithMode(
                    userRequestModel,
                    ChangePasswordRequest(newPwd),
                    UserRequestCallback(userRequestModel, 3),
                    UserRequestCallback(userRequestModel, 4),
                    RequestScope.Global
                )
            } else {
                val msg = context.getString(R.string.login_password_rules)
                AppUtils.showToast(msg)
            }
        } else {
            val msg = context.getString(R.string.login_password_rules)
            AppUtils.showToast(msg)

        }
        // Runs after every branch, so each click is tracked whether or not a request was sent.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    fun togglePasswordVisibility(
        editText: EditText,
        imageView: ImageView,
        isFirstPassword: Boolean
    ) {
        // Flips the flag of the field being toggled and uses its new value.
        val isVisible = when (isFirstPassword) {
            true -> {
                isPwdVisible = !isPwdVisible
                isPwdVisible
            }

            else -> {
                isRePwdVisible = !isRePwdVisible
                isRePwdVisible
            }
        }

        // The cursor end is saved before inputType changes and restored afterwards; selectionEnd
        // is -1 when there is no selection, which coerceAtLeast turns into 0.
        val cursor = editText.selectionEnd
        val inputType = if (isVisible) {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        } else {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        editText.inputType = inputType
        editText.setSelection(cursor.coerceAtLeast(0))
        imageView.setImageResource(if (isVisible) R.drawable.ic_password_visible else R.drawable.ic_password_toggle)
    }

}
