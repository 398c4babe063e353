/*
 * Handles the redeem screen's clicks by caseIndex: 0 finishes the activity and any other value
 * submits the code typed into etCode. Both report the click to Sensors auto-tracking afterwards.
 */
package app.ui.callbacks

import android.view.View
import android.widget.EditText
import app.callbacks2.CommentErrorHandler
import app.callbacks2.StringTokenCall
import app.callbacks2.RequestScope
import app.callbacks2.ViewModelCallback2
import request.RequestHelper
import app.cover.AppUtils
import app.utils.ScreenUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.RedeemCenterActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class RedeemClickListener(
    @JvmField val activity: RedeemCenterActivity,
    @JvmField val caseIndex: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (caseIndex) {
            0 -> {
                activity.finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            else -> {
                // The keyboard is hidden and focus cleared before validation, so it closes even
                // when the input is rejected.
                ScreenUtils.hideSoftInput(activity.binding.etCode)
                activity.binding.etCode.clearFocus()
                // Null text becomes an empty string and surrounding spaces are trimmed, so input
                // of only spaces counts as empty and shows the hint toast.
                val input = activity.binding.etCode.text?.toString()?.trim().orEmpty()
                if (input.isEmpty()) {
                    AppUtils.showToast(activity.getString(R.string.invite_v2_redeem_input_hint))
                } else {
                    activity.inputText = input
                    val viewModel = activity.viewModel()
                    val cdKey = input.trim()
                    if (cdKey.isNotEmpty()) {
                        // The code is sent as a StringTokenCall. A result goes to
                        // ViewModelCallback2 with selector 25 and an error goes to the redeem
                        // handler, in the global request scope.
                        RequestHelper.launchRequest(
                            viewModel,
                            StringTokenCall(cdKey),
                            ViewModelCallback2(viewModel, 25),
                            CommentErrorHandler.redeemHandler,
                            RequestScope.Global
                        )
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
