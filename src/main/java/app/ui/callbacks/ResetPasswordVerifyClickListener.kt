/*
 * Routes taps on the password-reset verification screen according to the action index fixed at
 * construction. Action 0 finishes the activity. Action 1 asks for a fresh code unless a countdown
 * is running. Any other value reads the typed code and submits it for verification. The email or
 * SMS form of each request is chosen from the activity's isEmailMode flag, and each request goes
 * through RequestHelper.launchRequest with the activity's view model and its callbacks. Every
 * branch ends by reporting the click to the Sensors Data auto-track helper.
 */
package app.ui.callbacks

import android.view.View
import android.widget.EditText
import app.callbacks2.CommentErrorHandler
import app.callbacks2.NoArgRequest
import app.callbacks2.ReadyStateCall
import app.callbacks2.RequestScope
import app.callbacks2.StateUpdateCallback
import app.callbacks2.VerifyEmailCodeRequest
import app.callbacks2.VerifySmsCodeRequest
import app.callbacks2.ViewModelCallback2
import app.cover.AppUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.ResetPasswordVerifyActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import request.RequestHelper

/**
 * Click handler for [ResetPasswordVerifyActivity]: 0 closes the screen,
 * 1 requests a new code, any other action verifies the entered code.
 */
class ResetPasswordVerifyClickListener(
    private val activity: ResetPasswordVerifyActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val finalStaticX = ResetPasswordVerifyActivity.REQUEST_CODE
                activity.finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            1 -> {
                val finalStaticX = ResetPasswordVerifyActivity.REQUEST_CODE
                // While a resend countdown is active, a tap sends nothing, so repeated taps cannot
                // start duplicate code requests.
                if (!activity.isCountingDown) {
                    if (activity.isEmailMode) {
                        val viewModel = activity.getViewModel()
                        // Email resend takes no input. SMS resend uses a separate request type,
                        // with two state-update callbacks instead of a view-model callback.
                        RequestHelper.launchRequest(
                            viewModel,
                            NoArgRequest(),
                            ViewModelCallback2(viewModel, 29),
                            StateUpdateCallback(viewModel, 0)
                        )
                    } else {
                        val viewModel = activity.getViewModel()
                        RequestHelper.launchRequest(
                            viewModel,
                            ReadyStateCall(),
                            StateUpdateCallback(viewModel, 1),
                            StateUpdateCallback(viewModel, 2)
                        )
                    }
                }
                // The click is tracked even when the countdown blocked the request.
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                val finalStaticX = ResetPasswordVerifyActivity.REQUEST_CODE
                // A null text becomes an empty string, and trimming makes input of only spaces
                // count as empty.
                val code = (activity.binding.d as EditText).text?.toString().orEmpty().trim()
                // Blank input shows a prompt toast and sends no request.
                if (code.isBlank()) {
                    AppUtils.showToast(activity.getString(R.string.input_verification_code))
                } else if (activity.isEmailMode) {
                    val viewModel = activity.getViewModel()
                    // Both verification requests pass RequestScope.Global, which the resend calls
                    // do not.
                    RequestHelper.launchRequest(
                        viewModel,
                        VerifyEmailCodeRequest(code),
                        ViewModelCallback2(viewModel, 4),
                        CommentErrorHandler.verifyEmailCodeError,
                        RequestScope.Global
                    )
                } else {
                    val viewModel = activity.getViewModel()
                    RequestHelper.launchRequest(
                        viewModel,
                        VerifySmsCodeRequest(code),
                        ViewModelCallback2(viewModel, 5),
                        CommentErrorHandler.verifySmsCodeError,
                        RequestScope.Global
                    )
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
