/*
 * Handles clicks on the reset-password verification screen, with the mode choosing the action:
 * mode 0 closes the screen, mode 1 requests a code to the user's own email or phone, and any other
 * mode checks the entered code. Both request paths choose the email or SMS endpoint from
 * isEmailMode and pass the activity's view model together with VerifyCodeCallback instances.
 */
package app.ui.callbacks

import android.view.View
import android.widget.EditText
import app.cover.AppUtils
import request.RequestHelper
import app.viewmodel.DispatchMode
import app.api.ApiClient
import app.viewmodel.RequestErrorHandler
import app.viewmodel.VerifyCodeCallback
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.ResetPasswordVerifyActivity

class ResetPasswordClickListener(
    private val activity: ResetPasswordVerifyActivity,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        when (mode) {
            0 -> {
                activity.finish()
            }
            1 -> {
                // While a submit is pending, further taps send nothing.
                if (activity.pendingSubmit) {
                    return
                }
                if (activity.isEmailMode) {
                    val viewModel = activity.viewModel
                    // Both channels use callback modes 0 and 1, and only the API call differs.
                    RequestHelper.launchRequest(
                        viewModel,
                        { ApiClient.service().sendEmailToSelf() },
                        VerifyCodeCallback(viewModel, 0),
                        VerifyCodeCallback(viewModel, 1)
                    )
                } else {
                    val viewModel = activity.viewModel
                    RequestHelper.launchRequest(
                        viewModel,
                        { ApiClient.service().sendToSelf() },
                        VerifyCodeCallback(viewModel, 0),
                        VerifyCodeCallback(viewModel, 1)
                    )
                }
            }
            else -> {
                // Null text becomes empty and is trimmed, so a code made only of spaces is
                // rejected with a toast and no request.
                val code = (activity.binding.etCode as EditText).text?.toString()?.trim().orEmpty()
                if (code.isBlank()) {
                    AppUtils.showToast(activity.getString(R.string.register_toast_code_required))
                    return
                }
                if (activity.isEmailMode) {
                    val viewModel = activity.viewModel
                    // Checks use the Global dispatch mode and an error handler for each channel.
                    // Callback mode 2 handles email and mode 3 handles SMS.
                    RequestHelper.launchRequestWithMode(
                        viewModel,
                        { ApiClient.service().checkEmailCode(code) },
                        VerifyCodeCallback(viewModel, 2),
                        RequestErrorHandler.emailCodeError,
                        DispatchMode.Global
                    )
                } else {
                    val viewModel = activity.viewModel
                    RequestHelper.launchRequestWithMode(
                        viewModel,
                        { ApiClient.service().checkSmsCode(code) },
                        VerifyCodeCallback(viewModel, 3),
                        RequestErrorHandler.smsCodeError,
                        DispatchMode.Global
                    )
                }
            }
        }
    }
}
