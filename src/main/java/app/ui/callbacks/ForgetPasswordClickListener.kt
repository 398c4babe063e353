/*
 * Handles every click on the forgot-password screen, and clickAction picks which control an
 * instance serves. Actions 0 and 1 close the screen, and 3 only tracks the click. Action 2 opens
 * the country code picker, or first fetches the codes. Action 4 sends an email code request in
 * email mode and otherwise calls login with the mobile number and country code. Actions 5 and 6
 * toggle password visibility, and any other value checks the form and submits the new password.
 * Every path reports the click to SensorsDataAutoTrackHelper.
 */
package app.ui.callbacks

import android.view.View
import app.callbacks2.LoginRequest
import app.callbacks2.RequestScope
import app.api.ApiClient
import app.callbacks2.StateUpdateCallback
import app.callbacks2.ViewModelCallback2
import app.cover.AppUtils
import com.talvatro.tianju.network.param.EmailCodeParam
import com.talvatro.tianju.network.param.EmailSetPasswordParam
import com.talvatro.tianju.network.param.LoginParam
import com.talvatro.tianju.ui.activity.ForgetPasswordActivity
import com.talvatro.tianju.ui.popup.LoginCountryCodeDialog
import com.lxj.xpopup.core.BasePopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.lxj.xpopup.core.PopupInfo
import request.RequestHelper

class ForgetPasswordClickListener(val activity: ForgetPasswordActivity, val clickAction: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // The starting value is never read, because the password check resets this to false before
        // it scans.
        var hasDigit = true
        when (clickAction) {
            0 -> {
                activity.finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            1 -> {
                activity.finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            2 -> {
                // With no codes loaded, this click only calls loadCountryCodes and shows no
                // dialog. A later tap, once the list has codes, opens the picker.
                if (activity.countryCodeList.isEmpty()) {
                    activity.smsViewModel.loadCountryCodes()
                } else {
                    val loginCountryCodeDialog: BasePopupView = LoginCountryCodeDialog(activity, activity.countryCodeList, activity.countryCode, ResultHandler(activity, 3))
                    // The options are set on a fresh PopupInfo and attached before show(). The
                    // popup closes on back press, outside touch or auto-dismiss, and it uses a
                    // shadow background instead of blur. It has no anchor view and no offset, and
                    // it is not destroyed on dismiss.
                    val popupConfig = PopupInfo()
                    popupConfig.isDismissOnBackPressed = true
                    popupConfig.isDismissOnTouchOutside = true
                    popupConfig.autoDismiss = true
                    popupConfig.atView = null
                    popupConfig.watchView = null
                    popupConfig.hasBlurBg = false
                    popupConfig.hasShadowBg = true
                    popupConfig.popupAnimation = null
                    popupConfig.offsetX = 0
                    popupConfig.isRequestFocus = true
                    popupConfig.autoOpenSoftInput = false
                    popupConfig.isClickThrough = false
                    popupConfig.offsetY = 0
                    popupConfig.isDestroyOnDismiss = false
                    loginCountryCodeDialog.popupInfo = popupConfig
                    loginCountryCodeDialog.show()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            3 -> SensorsDataAutoTrackHelper.trackViewOnClick(view)
            4 -> {
                // A null account stops the request, but the click is still tracked below.
                val account = activity.validateAccount()
                if (account != null) {
                    if (activity.isEmailMode) {
                        activity.getViewModel().sendEmailCode(EmailCodeParam(account, null, null), null)
                    } else {
                        activity.getViewModel().login(LoginParam(mobile = account, countryCode = activity.countryCode), null)
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            5 -> {
                activity.togglePasswordVisibility(activity.binding.etNewPassword, activity.binding.ivTogglePassword, true)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            6 -> {
                activity.togglePasswordVisibility(activity.binding.etConfirmPassword, activity.binding.ivToggleConfirmPassword, false)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                // The submit path runs only when validateAccount returns an account. All three
                // fields are read trimmed.
                val account = activity.validateAccount()
                if (account != null) {
                    val verificationCode = activity.binding.etVerificationCode.text.toString().trim()
                    val newPassword = activity.binding.etNewPassword.text.toString().trim()
                    val confirmPassword = activity.binding.etConfirmPassword.text.toString().trim()
                    // string resource of the validation error to show
                    val messageResId: Int = when {
                        verificationCode.length == 0 -> 2131886995
                        newPassword != confirmPassword -> 2131887115
                        else -> {
                            // The length must be 8 to 30 inclusive after trimming. A password
                            // outside that range skips the letter and digit scans and gets the
                            // final message.
                            if ((8..30).contains(newPassword.length)) {
                                hasDigit = false
                                var hasLetter = false
                                for (index in newPassword.indices) {
                                    if (Character.isLetter(newPassword[index])) {
                                        hasLetter = true
                                    }
                                }
                                for (index in newPassword.indices) {
                                    if (Character.isDigit(newPassword[index])) {
                                        hasDigit = true
                                    }
                                }
                                // When the password passes, the request is launched and the method
                                // returns, so no toast appears. Each return tracks the click
                                // itself because it skips the shared tracking call at the end.
                                if (hasLetter && hasDigit) {
                                    if (activity.isEmailMode) {
                                        val viewModel = activity.getViewModel()
                                        val param = EmailSetPasswordParam(account, verificationCode, newPassword)
                                        // In email mode, the account, code and password go to
                                        // setPasswordByEmail in the Global scope.
                                        // StateUpdateCallback codes 5 and 6 are the two result
                                        // callbacks.
                                        RequestHelper.launchRequest(viewModel, { ApiClient.service().setPasswordByEmail(param) }, StateUpdateCallback(viewModel, 5), StateUpdateCallback(viewModel, 6), RequestScope.Global)
                                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                                        return
                                    }
                                    val viewModel2 = activity.getViewModel()
                                    val loginParam = LoginParam(mobile = account, smsCode = verificationCode, password = newPassword, countryCode = activity.countryCode)
                                    // In phone mode, the mobile number, SMS code, new password and
                                    // country code go out as a LoginRequest. It uses the same
                                    // codes 5 and 6 through ViewModelCallback2.
                                    RequestHelper.launchRequest(viewModel2, LoginRequest(loginParam), ViewModelCallback2(viewModel2, 5), ViewModelCallback2(viewModel2, 6), RequestScope.Global)
                                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                                    return
                                }
                            }
                            2131887114
                        }
                    }
                    // This is reached only when one of the checks above chose a message.
                    val string = activity.getString(messageResId)
                    AppUtils.showToast(string)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
