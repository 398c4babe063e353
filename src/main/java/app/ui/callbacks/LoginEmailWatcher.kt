/*
 * Reacts to typing on the login screen. Mode 0 watches the phone or email input, undoing a
 * disabled phone-login state and refreshing the submit button. Any other mode only refreshes the
 * submit button, and both before-change hooks do nothing.
 */
package app.ui.callbacks

import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.widget.EditText
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.LoginActivity

class LoginEmailWatcher(
    private val activity: LoginActivity,
    private val mode: Int
) : TextWatcher {
    override fun beforeTextChanged(
        charSequence: CharSequence?,
        start: Int,
        before: Int,
        after: Int
    ) = when (mode) {
        else -> Unit
    }

    override fun onTextChanged(
        charSequence: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) = when (mode) {
        else -> Unit
    }

    override fun afterTextChanged(editable: Editable?) {
        when (mode) {
            0 -> {
                // Editing the input after phone login was disabled resets that flow: the resend
                // countdown is cancelled, the login switch is shown again, the phone field is
                // cleared and the send-code button is re-enabled with its default label. The views
                // are then laid out again for the login mode.
                if (activity.phoneLoginDisabled) {
                    activity.phoneLoginDisabled = false
                    activity.countDownTimer?.cancel()
                    activity.isLoginSwitchHidden = false
                    (activity.binding.etPhone as EditText).text?.clear()
                    activity.binding.btnGetCode.text = activity.getLocalizedString(R.string.send_code)
                    activity.binding.btnGetCode.isEnabled = true
                    activity.updateLoginModeViews()
                }
                val value = activity.getPhoneInput()
                if (!Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
                    LoginActivity.PHONE_REGEX.matches(value)
                }
                activity.refreshSubmitButton()
            }
            else -> {
                activity.refreshSubmitButton()
            }
        }
    }
}
