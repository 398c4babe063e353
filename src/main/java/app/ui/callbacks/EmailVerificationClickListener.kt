/*
 * Handles clicks on the email verification screen by mode. Modes 0 and 1 close it, 3 opens the
 * language dialog, and 2 requests an email code. Any other mode submits. Every click is tracked
 * after its action.
 */
package app.ui.callbacks

import android.view.View
import com.talvatro.tianju.network.param.EmailCodeParam
import com.talvatro.tianju.ui.activity.EmailVerificationActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class EmailVerificationClickListener(
    private val activity: EmailVerificationActivity, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> activity.finish()
            1 -> activity.finish()
            3 -> activity.showLanguageDialog()
            2 -> {
                // A code is requested only when no countdown is running and no loading state is
                // shown. loadingShown is set first, so a second tap before the reply does nothing.
                if (!activity.timerRunning && !activity.loadingShown) {
                    activity.loadingShown = true
                    activity.binding.btnResend.isEnabled = false
                    helper.LoadingHelper.show(activity)
                    activity.viewModel.sendEmailCode(
                        EmailCodeParam(activity.email),
                        null
                    )
                }
            }
            else -> activity.submit()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
