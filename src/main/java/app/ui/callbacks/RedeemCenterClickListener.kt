/*
 * Handles the redeem screen's buttons. Mode 0 closes the screen, and any other mode reads the
 * typed code and submits it as a redemption request. Every click, in either mode, is reported to
 * the analytics tracker afterwards.
 */
package app.ui.callbacks

import android.view.View
import android.widget.EditText
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.RedeemCenterActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.cover.AppUtils
import request.RequestHelper
import app.util.EditTextUtil
import app.callbacks2.StringQueryLambda as CdKeyRequest
import app.viewmodel.DispatchMode
import app.viewmodel.RequestErrorHandler
import app.viewmodel.AuthCallback as ViewModelCallback

class RedeemCenterClickListener(val activity: RedeemCenterActivity, val mode: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                activity.finish()
            }
            else -> {
                // The keyboard is hidden and focus is cleared before the text is read.
                EditTextUtil.hideKeyboard(activity.binding.etCode)
                activity.binding.etCode.clearFocus()
                // Null text becomes an empty string, and surrounding spaces are trimmed, so input
                // of only spaces counts as empty.
                val input = activity.binding.etCode.text?.toString()?.trim() ?: ""
                if (input.isEmpty()) {
                    // With no code entered, the placeholder text is shown as a toast and no
                    // request is sent.
                    AppUtils.showToast(activity.getString(R.string.redeem_center_input_placeholder))
                } else {
                    // The trimmed code is kept on the activity before the request starts.
                    activity.inputText = input
                    val viewModel = activity.viewModel
                    val cdKey = input.trim()
                    if (cdKey.isNotEmpty()) {
                        // The request runs through the view model with ViewModelCallback mode 25
                        // for the response, the cdKey error handler for failures and Global
                        // dispatch.
                        RequestHelper.launchRequest(
                            viewModel,
                            CdKeyRequest(cdKey),
                            ViewModelCallback(viewModel, 25),
                            RequestErrorHandler.cdKeyError,
                            DispatchMode.Global
                        )
                    }
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
