/*
 * Receives results for the forgot-password screen, with caseIndex deciding how param is read.
 * Index 0 stores the country code list, 1 reacts to a send-code result, and 2 to a reset result.
 * Any other index applies a chosen locale's country code to the activity and its label.
 */
package app.ui.callbacks

import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.LocaleBean
import com.talvatro.tianju.ui.activity.ForgetPasswordActivity
import kotlin.jvm.internal.Lambda
import app.cover.AppUtils

class ResultHandler(
    val activity: ForgetPasswordActivity,
    val caseIndex: Int
) : Lambda<Unit>(1), Function1<Any, Unit> {
    override fun invoke(param: Any) {
        when (caseIndex) {
            0 -> {
                val codeList = param as List<LocaleBean>
                activity.countryCodeList = codeList
            }
            1 -> {
                val success = param as Boolean
                // A false result leaves the button and timer untouched.
                if (success) {
                    AppUtils.showToast(activity.getString(R.string.code_send))
                    // An earlier countdown is cancelled before a new one replaces it, so only one
                    // runs at a time.
                    activity.countdown?.cancel()
                    activity.binding.btnSendCode.isEnabled = false
                    activity.binding.btnSendCode.text = "60s"
                    activity.countdown = ResendCountdownTimer(
                        activity,
                        1
                    ).also { it.start() }
                }
            }
            2 -> {
                val success = param as Boolean
                if (success) {
                    AppUtils.showToast(activity.getString(R.string.ResetSuccessful))
                    activity.finish()
                }
            }
            else -> {
                val localeBean = param as LocaleBean
                val code = localeBean.countryCode.orEmpty().let {
                    // Adds a missing plus sign: "86" becomes "+86", "+1" stays as it is, and a
                    // null code becomes an empty string with no sign.
                    if (it.isEmpty() || it.startsWith("+")) it else "+$it"
                }
                activity.countryCode = code
                activity.binding.btnPhoneCountryCode.text = activity.countryCode
            }
        }
    }
}
