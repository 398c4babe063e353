/*
 * Reacts to edits on the login screen's fields, selected by type. Every type ends by recomputing
 * the login button state.
 */
package app.ui.callbacks

import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.widget.EditText
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.LoginActivity

class LoginTextWatcher(val activity: LoginActivity, val type: Int) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        when (type) {
            0 -> {
                // When phone login was disabled, an edit to the account field re-enables it. It
                // cancels the countdown, clears input3, resets label3's text and enables it, then
                // refreshes the login mode views.
                if (activity.phoneLoginDisabled) {
                    activity.phoneLoginDisabled = false
                    activity.countDownTimer?.cancel()
                    activity.skipRegisterText = false
                    val loginLayoutBinding = activity.loginLayoutBinding
                    (loginLayoutBinding.input3 as EditText).text?.clear()
                    loginLayoutBinding.label3.text = activity.getLocalizedString(R.string.v24)
                    loginLayoutBinding.label3.isEnabled = true
                    activity.updateLoginModeViews()
                }

                // The email check only decides whether the phone pattern is evaluated, and neither
                // result changes state.
                val value = activity.getAccountInput()
                if (!Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
                    // the result is not used
                    LoginActivity.PHONE_PATTERN.matches(value)
                }
                activity.updateLoginButtonState()
            }
            1 -> {
                activity.updateLoginButtonState()
            }
            else -> {
                activity.updateLoginButtonState()
            }
        }
    }
}
