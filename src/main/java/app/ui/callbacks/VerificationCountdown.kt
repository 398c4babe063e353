/*
 * Runs one-second countdowns for several screens, and the mode set by the constructor chooses
 * which views each tick and the finish update. The general constructor runs 60 seconds for
 * resend-code buttons in modes 0 to 4. The splash constructor runs 5 seconds as mode 5, and the
 * popup constructor runs 3 seconds as mode 6. target holds the screen or popup, and each mode
 * casts it back to the type it expects. A mode paired with the wrong activity type therefore fails
 * with a cast exception on the first tick.
 */
package app.ui.callbacks

import android.os.CountDownTimer
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.ui.activity.EmailVerificationActivity
import com.talvatro.tianju.ui.activity.ForgetPasswordActivity
import com.talvatro.tianju.ui.activity.LoginActivity
import com.talvatro.tianju.ui.activity.RegisterActivity
import com.talvatro.tianju.ui.activity.ResetPasswordVerifyActivity
import com.talvatro.tianju.ui.activity.SplashActivity
import com.talvatro.tianju.ui.popup.SeriesRewardSuccessPopup

class VerificationCountdown : CountDownTimer {
    val mode: Int
    val target: Any

    /**
     * The mode picks the screen: 0 email verification, 1 forgotten password, 2 login, 3
     * registration, 4 reset-password verification. The activity passed must be of that type.
     */
    constructor(activity: BaseActivity, mode: Int) : super(60000, 1000) {
        this.mode = mode
        this.target = activity
    }

    constructor(activity: SplashActivity) : super(5000, 1000) {
        this.mode = 5
        this.target = activity
    }

    constructor(popup: SeriesRewardSuccessPopup) : super(3000, 1000) {
        this.mode = 6
        this.target = popup
    }

    override fun onFinish() {
        when (mode) {
            0 -> {
                val emailActivity = target as EmailVerificationActivity
                // The running flag and stored seconds are reset before the button is enabled
                // again, so the activity no longer sees a countdown in progress.
                emailActivity.timerRunning = false
                emailActivity.countdownSeconds = 0
                emailActivity.binding.btnResend.isEnabled = true
                emailActivity.binding.btnResend.text = emailActivity.getFormattedString(com.talvatro.tianju.R.string.send_verification_code)
            }
            // The forgotten password, login and registration screens re-enable their send control
            // with resend text. Login also clears its label3 countdown flag.
            1 -> {
                val forgetActivity = target as ForgetPasswordActivity
                forgetActivity.binding.btnSendCode.text = forgetActivity.getString(com.talvatro.tianju.R.string.resend_otp)
                forgetActivity.binding.btnSendCode.isEnabled = true
            }
            2 -> {
                val loginActivity = target as LoginActivity
                loginActivity.isLabel3Countdown = false
                loginActivity.loginLayoutBinding.label3.text = loginActivity.getLocalizedString(com.talvatro.tianju.R.string.resend_otp)
                loginActivity.loginLayoutBinding.label3.isEnabled = true
            }
            3 -> {
                val registerActivity = target as RegisterActivity
                registerActivity.binding.getCodeButton.text = registerActivity.getString(com.talvatro.tianju.R.string.resend_otp)
                registerActivity.binding.getCodeButton.isEnabled = true
            }
            // The reset-password control is cast to TextView and also has its text colour set back
            // to white.
            4 -> {
                val verifyActivity = target as ResetPasswordVerifyActivity
                verifyActivity.pendingSubmit = false
                (verifyActivity.binding.f as TextView).isEnabled = true
                (verifyActivity.binding.f as TextView).text = verifyActivity.getString(com.talvatro.tianju.R.string.resend_otp)
                (verifyActivity.binding.f as TextView).setTextColor(ContextCompat.getColor(verifyActivity, com.talvatro.tianju.R.color.white))
            }
            // At the end of the countdown, the splash screen moves on to home and the reward popup
            // dismisses itself.
            5 -> {
                (target as SplashActivity).navigateToHome()
            }
            else -> {
                (target as SeriesRewardSuccessPopup).dismiss()
            }
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        when (mode) {
            0 -> {
                // Integer division floors, so 59,400 ms left shows 59. The value is also kept in
                // countdownSeconds, which onFinish resets to 0.
                val seconds = (millisUntilFinished / 1000).toInt()
                val emailActivity = target as EmailVerificationActivity
                emailActivity.countdownSeconds = seconds
                emailActivity.binding.btnResend.text = emailActivity.getFormattedString(com.talvatro.tianju.R.string.resend_countdown, seconds)
            }
            1 -> {
                val forgetActivity = target as ForgetPasswordActivity
                forgetActivity.binding.btnSendCode.text = "${millisUntilFinished / 1000}s"
            }
            2 -> {
                val loginActivity = target as LoginActivity
                loginActivity.loginLayoutBinding.label3.text = "${millisUntilFinished / 1000}s"
            }
            3 -> {
                val registerActivity = target as RegisterActivity
                registerActivity.binding.getCodeButton.text = "${millisUntilFinished / 1000}s"
            }
            4 -> {
                val verifyActivity = target as ResetPasswordVerifyActivity
                (verifyActivity.binding.f as TextView).text = "${millisUntilFinished / 1000}s"
            }
            5 -> {
                // Rounding up keeps the label from reaching 0 before the countdown finishes: 4,200
                // ms gives (4200+999)/1000 = 5, and 300 ms gives 1. The clamp holds the value at 1
                // or more even when 0 ms is reported.
                var seconds = ((millisUntilFinished + 999L) / 1000L).toInt()
                if (seconds < 1) {
                    seconds = 1
                }
                val splashActivity = target as SplashActivity
                (splashActivity.splashLayoutBinding.skipButton as TextView).text = splashActivity.getString(
                    com.talvatro.tianju.R.string.splash_video_skip_format,
                    seconds
                )
            }
            else -> {
                val popup = target as SeriesRewardSuccessPopup
                // The popup's button text view is looked up by a raw resource id.
                val button = popup.findViewById<TextView>(2131297216)
                // This uses the same rounding up as the splash screen: 2,001 ms left reads as 3
                // seconds.
                val total = ((millisUntilFinished + 999L) / 1000L).toInt()
                val primaryText = popup.context.getString(com.talvatro.tianju.R.string.redirecting_in_seconds, total)
                button.text = primaryText
            }
        }
    }
}
