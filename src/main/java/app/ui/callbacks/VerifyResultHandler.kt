/*
 * Handles the boolean result of a password-reset verification request, chosen by mode. Mode 0
 * reacts to a code having been sent, and any other mode opens the reset-password screen with the
 * entered code. A false result does nothing in every mode.
 */
package app.ui.callbacks

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.ResetPasswordActivity
import com.talvatro.tianju.ui.activity.ResetPasswordVerifyActivity
import app.cover.AppUtils as MessageUtils

class VerifyResultHandler(
    private val activity: ResetPasswordVerifyActivity,
    private val mode: Int
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        when (mode) {
            0 -> {
                if (success) {
                    MessageUtils.showMessage(activity.getString(R.string.sms_code_sent))
                    // On a successful send, submission is marked pending and the send button is
                    // disabled and greyed. This lasts until the mode-4 countdown's onFinish clears
                    // pendingSubmit and restores the button.
                    activity.pendingSubmit = true
                    (activity.binding.tvResend as TextView).isEnabled = false
                    (activity.binding.tvResend as TextView).setTextColor(
                        ContextCompat.getColor(activity, R.color.tsufu_color_text_tertiary_gray_dark)
                    )
                    // Cancelling any running timer first keeps two countdowns from writing to the
                    // same button.
                    activity.countDownTimer?.cancel()
                    activity.countDownTimer = ResendCountdownTimer(activity, 4).also { it.start() }
                }
            }
            1 -> {
                if (success) {
                    // The code is trimmed and becomes an empty string when the field has no text.
                    // The email-mode flag tells the next screen which kind of verification was
                    // used.
                    val code = (activity.binding.etCode as EditText).text?.toString()?.trim().orEmpty()
                    activity.resultLauncher.launch(
                        Intent(activity, ResetPasswordActivity::class.java).apply {
                            putExtra("sms_code", code)
                            putExtra("is_email_verify", activity.isEmailMode)
                        }
                    )
                }
            }
            else -> {
                if (success) {
                    val code = (activity.binding.etCode as EditText).text?.toString()?.trim().orEmpty()
                    activity.resultLauncher.launch(
                        Intent(activity, ResetPasswordActivity::class.java).apply {
                            putExtra("sms_code", code)
                            putExtra("is_email_verify", activity.isEmailMode)
                        }
                    )
                }
            }
        }
    }
}
