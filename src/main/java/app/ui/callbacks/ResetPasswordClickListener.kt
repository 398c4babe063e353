package app.ui.callbacks

import android.view.View
import android.widget.EditText
import app.cover.AppUtils
import request.RequestHelper
import app.viewmodel.DispatchMode
import com.talvatro.tianju.network.param.EmailCodeParam
import app.viewmodel.RequestErrorHandler
import app.viewmodel.SendEmailCodeAction
import app.viewmodel.SendSmsCodeAction
import app.viewmodel.SmsCodeParam
import app.viewmodel.VerifyCodeCallback
import app.callbacks2.ViewModelCallback2 as ViewModelCallback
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
                if (activity.pendingSubmit) {
                    return
                }
                if (activity.isEmailMode) {
                    val viewModel = activity.getViewModel()
                    RequestHelper.launchRequest(
                        viewModel,
                        SendEmailCodeAction(1, null),
                        ViewModelCallback(viewModel, 29),
                        VerifyCodeCallback(viewModel, 0)
                    )
                } else {
                    val viewModel = activity.getViewModel()
                    RequestHelper.launchRequest(
                        viewModel,
                        SendSmsCodeAction(1, null),
                        VerifyCodeCallback(viewModel, 1),
                        VerifyCodeCallback(viewModel, 2)
                    )
                }
            }
            else -> {
                val code = (activity.binding.codeInput as EditText).text?.toString()?.trim().orEmpty()
                if (code.isBlank()) {
                    AppUtils.showToast(activity.getString(R.string.register_toast_code_required))
                    return
                }
                if (activity.isEmailMode) {
                    val viewModel = activity.getViewModel()
                    RequestHelper.launchRequestWithMode(
                        viewModel,
                        EmailCodeParam(code, null),
                        ViewModelCallback(viewModel, 4),
                        RequestErrorHandler.emailCodeError,
                        DispatchMode.Global
                    )
                } else {
                    val viewModel = activity.getViewModel()
                    RequestHelper.launchRequestWithMode(
                        viewModel,
                        SmsCodeParam(code, null),
                        ViewModelCallback(viewModel, 5),
                        RequestErrorHandler.smsCodeError,
                        DispatchMode.Global
                    )
                }
            }
        }
    }
}
