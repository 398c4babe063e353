/*
 * Drives the countdowns on several screens with one CountDownTimer, choosing by mode what each
 * tick shows and what finishing does. Modes 0 to 4 come from the activity constructor and run 60
 * seconds, updating a send-code button every second. Mode 5 is a 5-second splash skip countdown
 * that then goes home, and mode 6 is a 3-second countdown on a reward popup's button that then
 * dismisses it. The owner is cast to the type each mode expects, so a mode paired with the wrong
 * owner throws ClassCastException when a tick or finish arrives.
 */
package app.ui.callbacks

import android.os.CountDownTimer
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.EmailVerificationActivity
import com.talvatro.tianju.ui.activity.LoginActivity
import com.talvatro.tianju.ui.popup.SeriesRewardSuccessPopup

class ResendCountdownTimer private constructor(
    private val mode: Int,
    private val owner: Any,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    /**
     * Callers pick modes 0 to 4 here, and the mode must match the activity passed, for example
     * mode 4 for ResetPasswordVerifyActivity.
     */
    constructor(
        target: com.talvatro.tianju.base.BaseActivity,
        mode: Int
    ) : this(mode, target, 60_000L, 1_000L)

    constructor(
        target: com.talvatro.tianju.ui.activity.SplashActivity
    ) : this(5, target, 5_000L, 1_000L)

    constructor(
        target: SeriesRewardSuccessPopup
    ) : this(6, target, 3_000L, 1_000L)

    override fun onTick(millisUntilFinished: Long) {
        when (mode) {
            0 -> {
                // Integer division truncates, so 59,400 ms left shows 59 seconds. The value is
                // also stored on the activity as countdownSeconds.
                val remainingSeconds = (millisUntilFinished / 1000L).toInt()
                (owner as EmailVerificationActivity).apply {
                    countdownSeconds = remainingSeconds
                    binding.btnResend.text = getFormattedString(R.string.otp_resend_countdown, remainingSeconds)
                }
            }
            1 -> {
                (owner as com.talvatro.tianju.ui.activity.ForgetPasswordActivity).binding.btnSendCode.text =
                    ((millisUntilFinished / 1000L).toString() + "s")
            }
            2 -> {
                (owner as LoginActivity).binding.btnGetCode.text =
                    ((millisUntilFinished / 1000L).toString() + "s")
            }
            3 -> {
                (owner as com.talvatro.tianju.ui.activity.RegisterActivity).binding.getCodeButton.text =
                    ((millisUntilFinished / 1000L).toString() + "s")
            }
            4 -> {
                ((owner as com.talvatro.tianju.ui.activity.ResetPasswordVerifyActivity).binding.tvResend as TextView).text =
                    ((millisUntilFinished / 1000L).toString() + "s")
            }
            5 -> {
                // Adding 999 before dividing rounds up, so 4,001 ms shows 5 and 1 ms shows 1. The
                // label never reads 0 before the skip.
                val remainingSeconds = ((millisUntilFinished + 999L) / 1000L).toInt()
                ((owner as com.talvatro.tianju.ui.activity.SplashActivity).splashLayoutBinding.countdownText as TextView).text =
                    ((owner as com.talvatro.tianju.ui.activity.SplashActivity).getString(R.string.skip_countdown, remainingSeconds.coerceAtLeast(1)))
            }
            else -> {
                // The else branch serves mode 6 and any mode above 5, and it rounds up like the
                // splash case.
                val dialog = owner as SeriesRewardSuccessPopup
                val remainingSeconds = ((millisUntilFinished + 999L) / 1000L).toInt()
                dialog.findViewById<TextView>(R.id.tv_view_record).text =
                    dialog.context.getString(R.string.series_reward_view_record, remainingSeconds)
            }
        }
    }

    /**
     * Each finish undoes the tick state: send-code screens re-enable the button with its default
     * label, while the splash navigates home and the popup dismisses itself.
     */
    override fun onFinish() {
        when (mode) {
            0 -> {
                (owner as EmailVerificationActivity).apply {
                    // The email screen's timer flags return to an idle state before the button is
                    // re-enabled.
                    timerRunning = false
                    countdownSeconds = 0
                    binding.btnResend.isEnabled = true
                    binding.btnResend.text = getFormattedString(R.string.otp_resend)
                }
            }
            1 -> {
                (owner as com.talvatro.tianju.ui.activity.ForgetPasswordActivity).apply {
                    binding.btnSendCode.text = getString(R.string.send_code)
                    binding.btnSendCode.isEnabled = true
                }
            }
            2 -> {
                (owner as LoginActivity).apply {
                    isLoginSwitchHidden = false
                    binding.btnGetCode.text = getLocalizedString(R.string.send_code)
                    binding.btnGetCode.isEnabled = true
                }
            }
            3 -> {
                (owner as com.talvatro.tianju.ui.activity.RegisterActivity).apply {
                    binding.getCodeButton.text = getString(R.string.send_code)
                    binding.getCodeButton.isEnabled = true
                }
            }
            4 -> {
                (owner as com.talvatro.tianju.ui.activity.ResetPasswordVerifyActivity).apply {
                    // Clearing pendingSubmit and restoring the brand colour reverse what
                    // VerifyResultHandler set when the code was sent.
                    pendingSubmit = false
                    (binding.tvResend as TextView).isEnabled = true
                    (binding.tvResend as TextView).text = getString(R.string.send_code)
                    (binding.tvResend as TextView).setTextColor(ContextCompat.getColor(this, R.color.tsufu_color_text_brand))
                }
            }
            5 -> (owner as com.talvatro.tianju.ui.activity.SplashActivity).navigateToHome()
            else -> (owner as SeriesRewardSuccessPopup).dismiss()
        }
    }
}
