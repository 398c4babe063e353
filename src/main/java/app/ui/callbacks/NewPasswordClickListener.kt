package app.ui.callbacks

import android.view.View
import app.cover.AppUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.talvatro.tianju.ui.activity.ResetPasswordActivity

/**
 * Clicks of the new-password screen. Mode 0 closes the screen; any other mode submits the new
 * password once both entries match and it passes the password rule (8 to 30 characters with at
 * least one letter and one digit), else a toast names the first failed check. The click is tracked
 * after every branch.
 */
class NewPasswordClickListener(
    val activity: ResetPasswordActivity,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                activity.finish()
            }
            else -> {
                val newPassword = activity.binding.etNewPassword.text?.toString().orEmpty().trim()
                val confirmPassword = activity.binding.etConfirmPassword.text?.toString().orEmpty().trim()
                val messageResId: Int? = when {
                    newPassword != confirmPassword -> 2131887115
                    newPassword.length !in 8..30 -> 2131887114
                    newPassword.none { Character.isLetter(it) } || newPassword.none { Character.isDigit(it) } -> 2131887114
                    else -> null
                }
                if (messageResId != null) {
                    AppUtils.showToast(activity.getString(messageResId))
                } else {
                    // The result comes back through the view model's updateResult, which the
                    // screen observes.
                    activity.viewModel.changePassword(newPassword, activity.smsCode)
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
