/*
 * Handles several kinds of login-screen results through one function object whose integer mode
 * picks the branch: country-code lists, language options, a failed language load, a
 * verification-code send result, phone or email login responses, Google login responses and a
 * close action. Each branch casts the untyped argument to the type it expects and then reads and
 * writes fields on the LoginActivity it holds. Mode 1 and mode 2 share the languageChecked flag:
 * mode 1 sets it before asking the view model to load languages, and mode 2 clears it. Both login
 * branches pass the response to the session manager before the activity finishes.
 */
package app.ui.callbacks

import app.callbacks2.AccountViewModel
import app.ui.callbacks.LoginLocaleAction as RegisterLocaleHandler
import app.ui.callbacks.LoginPopupAction as LoginDialogHandler
import helper.LoadingHelper
import android.content.Intent
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.LocaleBean
import com.talvatro.tianju.network.bean.LoginBean
import com.talvatro.tianju.network.bean.SetupLanguageOptionBean
import com.talvatro.tianju.ui.activity.EmailVerificationActivity
import com.talvatro.tianju.ui.activity.LoginActivity
import com.talvatro.tianju.ui.popup.LoginSetPwdDialog
import com.talvatro.tianju.ui.popup.RegisterLocaleDialog
import app.cover.AppUtils
import app.cover.RegistrationLocaleSelection
import app.cover.LoginManager as SessionManager
import com.lxj.xpopup.core.PopupInfo
import java.util.Locale

/**
 * Modes 0 to 5 each have their own branch, and any other mode value closes the screen.
 */
class LoginActivityHandler(
    private val activity: LoginActivity,
    private val mode: Int
) : (Any?) -> Unit {
    /**
     * No type check runs before the casts, so a mismatched argument fails at the cast or, for the
     * lists, when an element is first read.
     */
    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                // The list is stored on the activity before any checks, so it is kept even when no
                // language gets chosen.
                val countryCodes = p1 as List<LocaleBean>
                activity.countryCodeList = countryCodes
                // A language is chosen only when entries exist and no current language is set yet.
                if (countryCodes.isNotEmpty() && AppUtils.currentLanguage() == null) {
                    // A blank saved value counts as no saved value.
                    val storedLanguage = AppUtils.getString("Language").takeIf { it.isNotBlank() }
                    if (storedLanguage != null) {
                        // An exact match is tried first, then a prefix match: a saved "en" still
                        // finds an entry "en_US" on the second pass.
                        val storedLocale = countryCodes.firstOrNull { it.language.equals(storedLanguage, ignoreCase = true) }
                            ?: countryCodes.firstOrNull { candidate ->
                                val languageCode = candidate.language.lowercase(Locale.getDefault())
                                val storedCode = storedLanguage.lowercase(Locale.getDefault())
                                languageCode == storedCode || languageCode.startsWith("${storedCode}_")
                            }
                        // A saved language that is still offered is left as it is
                        if (storedLocale != null) {
                            // Returning here skips the auto-detection below, so the saved choice
                            // is not overwritten.
                            return
                        }
                    }
                    // The passes run from strictest to loosest. Example: countryOf gives "us" and
                    // the default region is "US", so no entry equals "us", but "en_US" matches on
                    // the second pass through its "_US" part.
                    val locale = run {
                        val countryCode = AppUtils.countryOf(activity).lowercase(Locale.getDefault())
                        val region = Locale.getDefault().country.uppercase(Locale.getDefault())
                        countryCodes.firstOrNull { it.language.equals(countryCode, ignoreCase = true) }
                            ?: countryCodes.firstOrNull { candidate ->
                                val languageCode = candidate.language.lowercase(Locale.getDefault())
                                languageCode == countryCode ||
                                    languageCode.startsWith("${countryCode}_") ||
                                    languageCode.contains("_$region")
                            }
                            ?: countryCodes.firstOrNull {
                                // This pass compares upper-case endings, so it also catches
                                // entries whose region has no underscore before it.
                                it.language.uppercase(Locale.getDefault()).endsWith(region)
                            }
                            ?: if (region == "CN") {
                                countryCodes.firstOrNull {
                                    // The phone code gets a leading plus, so "86" and "+86"
                                    // compare equal, and an empty code stays empty.
                                    val phoneCode = it.countryCode.orEmpty()
                                        .let { code ->
                                            if (code.isEmpty()) "" else if (code.startsWith("+")) code else "+$code"
                                        }
                                    phoneCode == "+86" || it.label.endsWith("中国")
                                }
                            } else {
                                null
                            }
                    }
                    // When every pass finds nothing, no language is saved.
                    locale?.let { AppUtils.saveString("Language", it.language) }
                }
            }
            1 -> {
                val languages = p1 as List<SetupLanguageOptionBean>
                // Options with a blank value or label are dropped before being stored.
                val validLanguages = languages.filter {
                    it.value.isNotBlank() && it.label.isNotBlank()
                }
                if (validLanguages.isNotEmpty()) {
                    // A non-empty result clears languageChecked, so a later empty list can start
                    // another load.
                    activity.languageChecked = false
                }
                activity.languageOptions = validLanguages
                if (!AppUtils.isLoggedIn()) {
                    // The cached choice is used first, and the activity's default only when none
                    // is cached.
                    val currentLanguageCode = activity.cachedLanguage
                        ?: activity.resolveDefaultLanguage()
                    // The option that matches the current country is preferred, then the first
                    // option. With no options, the current country is kept.
                    val preferredLanguage = activity.languageOptions.firstOrNull {
                        LoginActivity.isSameLocale(it.value, currentLanguageCode.country)
                    } ?: activity.languageOptions.firstOrNull()
                    // The chosen option's value fills the country slot, and the language is
                    // normalized.
                    val registrationLanguage = RegistrationLocaleSelection(
                        preferredLanguage?.value ?: currentLanguageCode.country,
                        AppUtils.normalizeLanguage(currentLanguageCode.language)
                    )
                    activity.cachedLanguage = registrationLanguage
                    activity.updateLanguageButton()

                    // The dialog is only considered while the keyboard request flag is set and the
                    // activity is still alive.
                    if (activity.isKeyboardShown && !AppUtils.isLoggedIn() && !activity.isFinishing && !activity.isDestroyed) {
                        if (activity.languageOptions.isEmpty()) {
                            // No options yet: keep the request pending and load them once
                            activity.isKeyboardShown = true
                            // languageChecked lets at most one load start until a result or
                            // failure clears it.
                            if (!activity.languageChecked) {
                                activity.languageChecked = true
                                (activity.globalViewModelLazy.value as AccountViewModel).loadLanguages()
                            }
                        } else if (activity.localeDialog?.isShow() != true && activity.localeOptionDialog?.isShow() != true) {
                            // Only shown while neither locale popup is visible
                            activity.isKeyboardShown = false
                            val currentLanguage = activity.cachedLanguage ?: run {
                                activity.resolveDefaultLanguage().also { activity.cachedLanguage = it }
                            }
                            // selectedLanguage gets a copy rather than the same object as
                            // cachedLanguage.
                            activity.selectedLanguage = currentLanguage.copy()
                            val displayTitle = LoginActivity.getLanguageName(currentLanguage.language)
                            // The subtitle is the matching option's label, or a localized prompt
                            // when none matches.
                            val subTitle = activity.languageOptions.firstOrNull {
                                LoginActivity.isSameLocale(it.value, currentLanguage.country)
                            }?.label ?: activity.getLocalizedString(R.string.login_language_select)

                            // The three locale handlers share currentLanguage and differ only in
                            // mode, and the dialog handler uses mode 0.
                            activity.localeDialog = RegisterLocaleDialog(
                                activity,
                                subTitle,
                                displayTitle,
                                RegisterLocaleHandler(activity, currentLanguage, 0),
                                RegisterLocaleHandler(activity, currentLanguage, 1),
                                RegisterLocaleHandler(activity, currentLanguage, 2),
                                LoginDialogHandler(activity, 0)
                            ).apply {
                                // The locale popup closes on back press, on a tap outside, and by
                                // dragging, and it has a shadow background.
                                popupInfo = PopupInfo().also {
                                    it.isDismissOnBackPressed = true
                                    it.isDismissOnTouchOutside = true
                                    it.autoDismiss = true
                                    it.atView = null
                                    it.watchView = null
                                    it.hasBlurBg = false
                                    it.hasShadowBg = true
                                    it.popupAnimation = null
                                    it.maxWidth = 0
                                    it.enableDrag = true
                                    it.isCenterHorizontal = false
                                    it.isViewMode = false
                                    it.offsetX = 0
                                    it.isRequestFocus = false
                                }
                            }
                            // The dialog is stored before show(), so the visibility check above
                            // keeps a second one from opening.
                            activity.localeDialog?.show()
                        }
                    }
                }
            }
            2 -> {
                // Clearing the flag lets the next request load languages again.
                activity.languageChecked = false

                // The toast only shows when a dialog request was waiting, and that request is
                // dropped.
                if (activity.isKeyboardShown) {
                    activity.isKeyboardShown = false
                    AppUtils.showToast(activity.getLocalizedString(R.string.network_error_tip))
                }
            }
            3 -> {
                val codeSent = p1 as Boolean

                // If no loading popup is recorded, a late or repeated result is ignored.
                if (!activity.loadingShown) {
                    return
                }
                activity.loadingShown = false
                activity.loginInProgress = false
                // closes the loading popup
                LoadingHelper.hide()
                // The code button is re-enabled only on failure. On success it stays disabled.
                if (!codeSent) {
                    activity.binding.btnGetCode.isEnabled = true
                }
                activity.refreshSubmitButton()
                if (codeSent) {
                    // In email mode the input is treated as the address and passed as "email" to
                    // the verification screen. A blank input opens nothing.
                    if (activity.emailMode) {
                        val email = activity.getPhoneInput()
                        if (email.isNotBlank()) {
                            val intent = Intent(activity, EmailVerificationActivity::class.java)
                                .putExtra("email", email)
                            activity.resultLauncher.launch(intent)
                        }
                    } else {
                        AppUtils.showToast(activity.getLocalizedString(R.string.register_code_sent))
                        // Any running timer is cancelled before a new one is made, so two
                        // countdowns never update the button together.
                        activity.countDownTimer?.cancel()
                        activity.isLoginSwitchHidden = true
                        activity.binding.btnGetCode.isEnabled = false
                        // The label is set now so it shows before the timer's first tick.
                        activity.binding.btnGetCode.text = "60s"
                        activity.countDownTimer = ResendCountdownTimer(activity, 2)
                        activity.countDownTimer?.start()
                    }
                }
            }
            4 -> {
                val loginResponse = p1 as LoginBean
                // Email mode wins over loginMode when choosing the method name.
                val loginType = when {
                    activity.emailMode -> "email"
                    activity.loginMode == 1 -> "sms"
                    else -> "password"
                }
                // The input field holds the email in email mode and the mobile number otherwise.
                // The other value comes from the response or stays null.
                SessionManager.onLoginSuccess(
                    token = loginResponse.token,
                    userId = loginResponse.userId,
                    loginMethod = loginType,
                    preferredLanguage = loginResponse.language,
                    mobile = if (activity.emailMode) loginResponse.mobile else activity.getPhoneInput(),
                    email = if (activity.emailMode) activity.getPhoneInput() else null
                )
                // Remember-me settings are written only when pendingCodeLogin is set. When
                // remembering is off, the stored account and password are set to empty values.
                if (activity.pendingCodeLogin) {
                    AppUtils.saveBoolean("login_remember_password_enabled", activity.rememberPassword)
                    if (activity.rememberPassword) {
                        AppUtils.saveString("login_remember_account", activity.savedAccount)
                        AppUtils.saveString("login_remember_password", activity.savedPassword)
                        AppUtils.saveBoolean("login_remember_email_mode", activity.savedEmailMode)
                    } else {
                        AppUtils.saveString("login_remember_account", "")
                        AppUtils.saveString("login_remember_password", "")
                        AppUtils.saveBoolean("login_remember_email_mode", false)
                    }
                }
                // Both fields are reset on every success in this branch, so the typed password is
                // not kept in memory.
                activity.pendingCodeLogin = false
                activity.savedPassword = ""
                // An SMS login whose response has isBlankPassword of 1 opens a set-password popup
                // instead of finishing. That popup cannot be closed by back press, an outside tap
                // or dragging.
                if (activity.loginMode == 1 && loginResponse.isBlankPassword == 1) {
                    val setPwdDialog = LoginSetPwdDialog(activity, LoginDialogHandler(activity, 1))
                    setPwdDialog.popupInfo = PopupInfo().also {
                        it.autoDismiss = true
                        it.atView = null
                        it.watchView = null
                        it.hasShadowBg = true
                        it.popupAnimation = null
                        it.maxWidth = 0
                        it.isRequestFocus = true
                        it.isCenterHorizontal = false
                        it.isViewMode = false
                        it.offsetX = 0
                        it.isDismissOnBackPressed = false
                        it.isDismissOnTouchOutside = false
                        it.hasBlurBg = false
                        it.enableDrag = false
                    }
                    setPwdDialog.show()
                } else {
                    activity.finishWithResult()
                }
            }
            5 -> {
                val googleLoginResponse = p1 as LoginBean
                // A language that is empty after trimming becomes null, and the username is passed
                // as the email only if it contains '@'.
                SessionManager.onLoginSuccess(
                    token = googleLoginResponse.token,
                    userId = googleLoginResponse.userId,
                    loginMethod = "google",
                    preferredLanguage = googleLoginResponse.language?.trim()?.takeIf { it.isNotEmpty() },
                    mobile = googleLoginResponse.mobile,
                    email = googleLoginResponse.username?.takeIf { it.contains('@') }
                )
                // Unlike mode 4, this branch sets sessionActive itself before finishing.
                SessionManager.sessionActive = true
                activity.finishWithResult()
            }
            else -> {
                // When returnToHomeIfRequested returns false, the intent extra (false by default)
                // chooses between closing the whole task and closing only this screen.
                if (!activity.returnToHomeIfRequested()) {
                    if (activity.intent.getBooleanExtra("extra_clear_on_back", false)) {
                        activity.finishAffinity()
                    } else {
                        activity.finish()
                    }
                }
            }
        }
    }
}
