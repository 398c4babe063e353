/*
 * Applies one result to RegisterActivity. The mode decides how the untyped data is cast and which
 * fields and views change. Each instance serves a single mode, so the caller must pair the mode
 * with the matching payload type, or the cast throws ClassCastException. Flags shared with the
 * activity, such as verificationStarted, loadingShown, localesEmpty and submitting, are cleared
 * here so the activity can start that work again. Mode 6 ends the flow: it stores the session,
 * applies any pending locale and finishes the activity with RESULT_OK.
 */
package app.ui.callbacks

import android.app.Activity
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.LocaleBean
import com.talvatro.tianju.network.bean.LoginBean
import com.talvatro.tianju.network.bean.SetupLanguageOptionBean
import com.talvatro.tianju.ui.activity.RegisterActivity
import app.callbacks2.ServiceEvent as ServiceConfigEvent
import app.cover.AppUtils
import app.cover.LoginManager as SessionManager
import app.cover.RegistrationLocaleSelection as RegisterLocale
import app.exposure.SensorsTracker as Analytics

class RegisterCallback(
    private val activity: RegisterActivity,
    private val mode: Int) : (Any?) -> Unit {

    override fun invoke(data: Any?) {
        when (mode) {
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val codes = data as List<LocaleBean>
                activity.countryList = codes
            }
            1 -> {
                activity.verificationStarted = false
                // localesEmpty is cleared before the toast, so the failure message shows only once
                // for each time the flag is set.
                if (activity.localesEmpty) {
                    activity.localesEmpty = false
                    AppUtils.showToast(activity.getString(R.string.register_verification_start_failed))
                }
            }
            5 -> {
                // Results that arrive when no loading state is shown are ignored, so a late or
                // repeated reply cannot restart the countdown.
                if (activity.loadingShown) {
                    val success = data as Boolean
                    activity.loadingShown = false
                    activity.localeSwitching = false
                    helper.LoadingHelper.hide()
                    // On failure the send button is enabled again for a retry. On success it is
                    // disabled and labelled "60s" while a new ResendCountdownTimer runs.
                    if (!success) activity.binding.getCodeButton.isEnabled = true
                    if (success) {
                        AppUtils.showToast(activity.getString(R.string.send_to_success))
                        // Any earlier timer is cancelled first, so two countdowns never drive the
                        // button at the same time.
                        activity.timer?.cancel()
                        activity.binding.getCodeButton.isEnabled = false
                        activity.binding.getCodeButton.text = "60s"
                        activity.timer = ResendCountdownTimer(activity, 3)
                        activity.timer?.start()
                    }
                }
            }
            4 -> {
                val event = data as ServiceConfigEvent
                // Only events of type "service_email" are used; any other type leaves the screen
                // unchanged.
                if (event.type == "service_email") {
                    activity.pendingInput = event.value
                    activity.binding.loginLink.text = activity.getString(
                        R.string.email_key_bonus_format, activity.pendingInput
                    )
                }
            }
            6 -> {
                val login = data as LoginBean
                val locale = activity.registrationLocale
                // The pending update is read and then cleared straight away, so it is applied at
                // most once.
                val localeUpdate = locale.pendingValue as RegisterLocale?
                locale.pendingValue = null
                // The country comes from login.language when that is non-blank after trimming;
                // otherwise the pending country is kept. For example, " CN " gives "CN" and ""
                // keeps the pending country.
                val switchedLocale = localeUpdate?.copy(country = login.language.orEmpty().trim().ifEmpty { localeUpdate.country })
                switchedLocale?.let { AppUtils.switchLocale(activity, it.country, it.language) }
                val type = if (activity.emailMode) "email" else "phone"
                SessionManager.onLoginSuccess(login.token, login.userId, null, login.language, null, null)
                Analytics.login(login.userId)
                Analytics.track("RegisterSuccess", mapOf("type" to type))
                switchedLocale?.let { AppUtils.applyLanguage(it.language) }
                // sessionActive is set only when AppUtils reports no active session.
                if (!AppUtils.hasActiveSession()) {
                    SessionManager.sessionActive = true
                }
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val options = (data as List<SetupLanguageOptionBean>)
                    .filter { it.value.isNotBlank() && it.label.isNotBlank() }
                activity.verificationStarted = false
                activity.localeOptions = options
                if (options.isNotEmpty()) {
                    // The selection is resolved against the new options but is written back only
                    // when no locale change is pending.
                    val resolved = activity.resolveLocale(activity.registrationLocale.value as RegisterLocale)
                    // a pending locale change keeps the current selection
                    if (activity.registrationLocale.pendingValue == null) {
                        activity.registrationLocale.value = resolved
                    }
                    // editingLocale is re-resolved only when it is already set; null stays null.
                    activity.editingLocale = activity.editingLocale?.let(activity::resolveLocale)
                }
                activity.updateLocaleDisplay()
                // When localesEmpty is set, an empty option list clears the flag and shows the
                // failure toast. Otherwise the locale dialog opens with false and the flag stays
                // set.
                if(activity.localesEmpty){
                    if (activity.localeOptions.isEmpty()) {
                        activity.localesEmpty = false
                        AppUtils.showToast(activity.getString(R.string.register_verification_start_failed))
                    } else activity.showLocaleDialog(false)
                }
            }

            2 -> {
                activity.submitting = false
                // Clearing the pending locale means a later login result in mode 6 switches no
                // locale.
                activity.registrationLocale.pendingValue = null
                activity.updateLocaleDisplay()
                activity.updateSubmitButton()
            }

            else -> {
                val locale = data as LocaleBean
                val code = locale.countryCode.orEmpty()
                // The code is normalised to a leading plus: "86" becomes "+86", "+86" stays as it
                // is, and a null or empty code gives "".
                activity.countryCode = code.takeIf { it.isNotEmpty() }
                    ?.let { if (it.startsWith("+")) it else "+$it" }
                    .orEmpty()
                activity.binding.btnPhoneCountryCode.text = activity.countryCode
            }
        }
    }
}
