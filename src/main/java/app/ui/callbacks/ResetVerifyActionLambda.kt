/*
 * Handles the Boolean results observed by ResetPasswordVerifyActivity, chosen by the kind given at
 * construction. For kind 0, a true value shows a toast, sets codeSent, disables and recolors a
 * binding view and restarts the resend countdown. Every other kind, on true, reads the trimmed
 * entered code and launches ResetPasswordActivity with it and the email-mode flag through
 * resultLauncher.
 */
package app.ui.callbacks

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.talvatro.tianju.ui.activity.ResetPasswordActivity
import com.talvatro.tianju.ui.activity.ResetPasswordVerifyActivity
import app.cover.AppUtils

/**
 * Observer callbacks of [ResetPasswordVerifyActivity].
 *
 * @param activity            captured owner
 * @param kind                selects which callback this instance runs
 */
class ResetVerifyActionLambda(
    private val activity: ResetPasswordVerifyActivity,
    private val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // The cast needs a non-null Boolean, and a false value does nothing.
                val isSent = p1 as Boolean
                if (isSent) {
                    val bean = activity
                    AppUtils.showToast(bean.getString(2131887145))
                    bean.codeSent = true
                    val binding = bean.binding
                    (binding.f as TextView).isEnabled = false
                    (binding.f as TextView).setTextColor(ContextCompat.getColor(bean, 2131035609))
                    // The old timer is cancelled before it is replaced, so two countdowns never
                    // run together.
                    bean.countDownTimer?.cancel()
                    bean.countDownTimer = ResendCountdownTimer(bean, 4).apply { start() }
                }
            }
            1 -> {
                val phoneInput = p1 as Boolean
                if (phoneInput) {
                    // Null text gives an empty code after trimming, and that empty code is still
                    // passed on.
                    val code = (activity.binding.d as EditText).text?.toString()?.trim().orEmpty()
                    activity.resultLauncher.a(
                        Intent(activity, ResetPasswordActivity::class.java)
                            .putExtra("sms_code", code)
                            .putExtra("is_email_verify", activity.isEmailMode)
                    )
                }
            }
            else -> {
                // This does the same as kind 1: on true, the trimmed entered code and the
                // email-mode flag go to ResetPasswordActivity.
                val isChina = p1 as Boolean
                if (isChina) {
                    val code = (activity.binding.d as EditText).text?.toString()?.trim().orEmpty()
                    activity.resultLauncher.a(
                        Intent(activity, ResetPasswordActivity::class.java)
                            .putExtra("sms_code", code)
                            .putExtra("is_email_verify", activity.isEmailMode)
                    )
                }
            }
        }
    }
}
