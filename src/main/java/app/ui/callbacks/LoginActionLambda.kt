/*
 * Runs one of several LoginActivity callbacks, picked by the kind given at construction, reading
 * and writing state on the captured activity. Kinds 0 and 1 take lists of locales and language
 * options and pick a default language or country; while the user is registering, kind 1 may also
 * open the locale dialog. Kind 3 takes the Boolean outcome of sending a code, kinds 4 and 5 pass a
 * LoginBean to LoginManager, and any other kind handles back. Flags such as loadingActive,
 * isRegistering and languageGuideShown are shared by these paths, so each callback depends on what
 * earlier ones left set.
 */
package app.ui.callbacks

import android.content.Intent
import com.talvatro.tianju.network.bean.LocaleBean
import com.talvatro.tianju.network.bean.LoginBean
import com.talvatro.tianju.network.bean.SetupLanguageOptionBean
import com.talvatro.tianju.ui.activity.EmailVerificationActivity
import com.talvatro.tianju.ui.activity.LoginActivity
import com.talvatro.tianju.ui.popup.LoginSetPwdDialog
import com.talvatro.tianju.ui.popup.RegisterLocaleDialog
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.PopupInfo
import java.util.Locale
import helper.LoadingHelper
import app.callbacks2.AccountViewModel
import app.cover.AppUtils
import app.cover.LoginManager
import app.cover.RegistrationLocaleSelection as RegistrationLocale

/**
 * Observer and back-press callbacks of [LoginActivity].
 *
 * @param activity            captured owner
 * @param kind                selects which callback this instance runs
 */
class LoginActionLambda(
    private val activity: LoginActivity,
    private val kind: Int,
) : (Any?) -> Unit {

    /**
     * The cast of p1 in each branch must fit the kind, because a value of another type throws
     * ClassCastException.
     */
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val bean = activity
                @Suppress("UNCHECKED_CAST")
                val list = p1 as List<LocaleBean>
                // The list is stored before any matching, so the activity keeps every entry even
                // when no default is chosen.
                bean.localeList = list
                // Nothing is chosen for an empty list or when a language override exists, and the
                // stored preference then stays as it was.
                if (list.isNotEmpty() && AppUtils.getLanguageOverride() == null) {
                    // A saved language that is still offered is left as it is
                    val saved = AppUtils.getStringPref("Language").takeIf { it.isNotBlank() }
                    if (saved != null) {
                        val match = if (saved.isNotBlank()) {
                            list.firstOrNull { it.language.equals(saved, ignoreCase = true) }
                                ?: run {
                                    val ls = saved.lowercase(Locale.getDefault())
                                    list.firstOrNull {
                                        val ll = it.language.lowercase(Locale.getDefault())
                                        // The second try ignores case and also accepts a region
                                        // suffix, so a saved "en" matches "en" or "en_US" but not
                                        // "eng".
                                        ll == ls || ll.startsWith("${ls}_")
                                    }
                                }
                        } else null
                        if (match != null) {
                            match.language
                            // Returning here keeps the saved preference and skips the device-based
                            // choice below.
                            return
                        }
                    }
                    // Otherwise the entry closest to the device language and country is saved
                    if (list.isNotEmpty()) {
                        // Fallback order: exact language, then language prefix or matching country
                        // suffix, then any entry whose uppercased code contains the country, and
                        // for CN only, a dialing-code or label check.
                        val currentLang = AppUtils.getCurrentLanguage(bean).lowercase(Locale.getDefault())
                        val country = Locale.getDefault().country.uppercase(Locale.getDefault())
                        val match = list.firstOrNull { it.language.equals(currentLang, ignoreCase = true) }
                            ?: list.firstOrNull {
                                val l = it.language.lowercase(Locale.getDefault())
                                // With device language "en" and country "GB", "en_GB" matches by
                                // prefix and "fr_GB" matches by suffix.
                                l == currentLang || l.startsWith("${currentLang}_") || l.endsWith("_${country}")
                            }
                            ?: list.firstOrNull { it.language.uppercase(Locale.getDefault()).contains(country) }
                            ?: if (country == "CN") list.firstOrNull {
                                // Country codes are compared with a leading plus, so "86" becomes
                                // "+86", "+86" stays as it is, and an empty value stays empty.
                                val c = it.countryCode.orEmpty().let { v -> if (v.isEmpty() || v.startsWith("+")) v else "+$v" }
                                c == "+86" || it.label.contains("中国")
                            } else null
                        if (match != null) {
                            // When no rule matches, no preference is written.
                            AppUtils.putStringPref("Language", match.language)
                        }
                    }
                }
            }
            1 -> {
                val bean2 = activity
                @Suppress("UNCHECKED_CAST")
                val list = p1 as List<SetupLanguageOptionBean>
                // Clearing the flag when at least one usable option arrived lets a later empty
                // list request options again.
                if (list.any { it.value.isNotBlank() && it.label.isNotBlank() }) bean2.languageGuideShown = false
                val sanitized = list.filter { it.value.isNotBlank() && it.label.isNotBlank() }
                bean2.languageOptionBeans = sanitized
                if (!AppUtils.hasLanguageOverride()) {
                    // A locale already cached is reused, and otherwise one is resolved from the
                    // activity.
                    val currentLocale = bean2.cachedLocale ?: bean2.resolveLocale()
                    val defaultOption = bean2.languageOptionBeans.firstOrNull { LoginActivity.isSameCountry(it.value, currentLocale.country) }
                        ?: bean2.languageOptionBeans.firstOrNull()
                    // The country comes from the option matching the locale's country, else from
                    // the first option, and only when no options remain from the locale itself.
                    val countryValue = defaultOption?.value ?: currentLocale.country
                    val normalizedLanguage = AppUtils.normalizeLanguage(currentLocale.language)
                    bean2.cachedLocale = RegistrationLocale(countryValue, normalizedLanguage)
                    bean2.updateLanguageButton()
                    // The dialog path runs only while registering, with no override, and while the
                    // activity is neither finishing nor destroyed.
                    if (bean2.isRegistering && !AppUtils.hasLanguageOverride() && !bean2.isFinishing && !bean2.isDestroyed) {
                        if (bean2.languageOptionBeans.isEmpty()) {
                            bean2.isRegistering = true
                            // languageGuideShown limits the option fetch to one request until kind
                            // 1 or kind 2 clears the flag.
                            if (!bean2.languageGuideShown) {
                                bean2.languageGuideShown = true
                                (bean2.appViewModel.value as AccountViewModel).fetchLanguageOptions()
                            }
                        } else if (bean2.localeDialog?.isShow() != true && bean2.localeOptionDialog?.isShow() != true) {
                            // Clearing isRegistering first means a later option list will not open
                            // the dialog again.
                            bean2.isRegistering = false
                            var localeToShow = bean2.cachedLocale ?: bean2.resolveLocale().also { bean2.cachedLocale = it }
                            // pendingLocale gets its own copy, so changing it leaves cachedLocale
                            // untouched.
                            bean2.pendingLocale = localeToShow.copy()
                            val selectedOption = bean2.languageOptionBeans.firstOrNull { LoginActivity.isSameCountry(it.value, localeToShow.country) }
                            // Without a matching option, a localized fallback text takes the place
                            // of the country name.
                            val countryDisplay = selectedOption?.label ?: bean2.getLocalizedString(2131887374)
                            val languageLabel = LoginActivity.languageDisplayName(localeToShow.language)
                            val dialog = RegisterLocaleDialog(
                                bean2,
                                countryDisplay,
                                languageLabel,
                                LocaleDialogAction(bean2, localeToShow, 0),
                                LocaleDialogAction(bean2, localeToShow, 1),
                                LocaleDialogAction(bean2, localeToShow, 2),
                                LoginPopupAction(bean2, 0)
                            )
                            bean2.localeDialog = dialog
                            val config = PopupInfo()
                            config.isDismissOnBackPressed = true
                            config.isDismissOnTouchOutside = true
                            config.autoDismiss = true
                            config.atView = null
                            config.popupAnimation = null
                            config.hasBlurBg = false
                            config.hasShadowBg = true
                            config.customAnimator = null
                            config.maxWidth = 0
                            config.isRequestFocus = true
                            config.isLightStatusBar = false
                            config.viewMode = false
                            config.offsetX = 0
                            // The dialog is not destroyed on dismiss, so the reference kept in
                            // localeDialog stays usable for the isShow checks above.
                            config.isDestroyOnDismiss = false
                            dialog.popupInfo = config
                            dialog.show()
                        }
                    }
                }
            }
            2 -> {
                val bean2 = activity
                bean2.languageGuideShown = false
                // The toast appears only when registering was in progress, and clearing the flag
                // keeps a later option list from opening the dialog.
                if (bean2.isRegistering) {
                    bean2.isRegistering = false
                    AppUtils.showToast(bean2.getLocalizedString(2131886963))
                }
            }
            3 -> {
                val result = p1 as Boolean?
                val bean = activity
                // Results that arrive while no loading is active are ignored, so a repeated
                // emission does nothing.
                if (bean.loadingActive) {
                    // A null result at this point throws NullPointerException.
                    val isSuccess = result!!
                    bean.loadingActive = false
                    bean.submitting = false
                    LoadingHelper.hideLoading()
                    // On failure the send-code view is enabled again so the user can retry.
                    if (!isSuccess) bean.loginLayoutBinding.sendCodeView.isEnabled = true
                    bean.updateLoginButtonState()
                    if (isSuccess) {
                        if (bean.emailMode) {
                            val email = bean.getAccountInput()
                            // A blank account input opens no verification screen.
                            if (email.isNotBlank()) {
                                val intent = Intent(bean, EmailVerificationActivity::class.java)
                                    .putExtra("email", email)
                                bean.emailVerifyLauncher.a(intent)
                            }
                        } else {
                            AppUtils.showToast(bean.getLocalizedString(2131887145))
                            // Any earlier countdown is cancelled before a new one is created, so
                            // only one of them updates the view.
                            bean.countDownTimer?.cancel()
                            bean.skipRegisterText = true
                            bean.loginLayoutBinding.sendCodeView.isEnabled = false
                            // The text is set at once so the view shows 60s before the timer's
                            // first tick.
                            bean.loginLayoutBinding.sendCodeView.text = "60s"
                            val timer = ResendCountdownTimer(bean, 2)
                            bean.countDownTimer = timer
                            timer.start()
                        }
                    }
                }
            }
            4 -> {
                val response = p1 as LoginBean
                // Mode is "email" in email mode, otherwise "sms" for loginMode 1 and "password"
                // for any other value.
                val mode = if (!activity.emailMode) {
                    if (activity.loginMode == 1) "sms" else "password"
                } else {
                    "email"
                }
                // In email mode the response's mobile and the typed address are the fifth and
                // sixth arguments; otherwise the typed account is fifth and the sixth is null.
                LoginManager.onLoginSuccess(response.token, response.userId, mode, response.language, if (activity.emailMode) response.mobile else activity.getAccountInput(), if (activity.emailMode) activity.getAccountInput() else null)
                // Remember-password preferences change only after a password login, and turning
                // remember off clears the stored account and password.
                if (activity.pendingPasswordLogin) {
                    AppUtils.putBooleanPref("login_remember_password_enabled", activity.rememberPassword)
                    if (!activity.rememberPassword) {
                        AppUtils.putStringPref("login_remember_account", "")
                        AppUtils.putStringPref("login_remember_password", "")
                        AppUtils.putBooleanPref("login_remember_email_mode", false)
                    } else {
                        AppUtils.putStringPref("login_remember_account", activity.pendingAccount)
                        AppUtils.putStringPref("login_remember_password", activity.pendingPassword)
                        AppUtils.putBooleanPref("login_remember_email_mode", activity.savedEmailMode)
                    }
                }
                // Pending login state is reset after every successful login, whatever the mode.
                activity.pendingPasswordLogin = false
                activity.pendingPassword = ""
                // An SMS login on an account with isBlankPassword 1 opens a set-password dialog
                // instead of finishing, and that dialog cannot be closed by back or by an outside
                // touch.
                if (activity.loginMode == 1 && response.isBlankPassword == 1) {
                    val view: BasePopupView = LoginSetPwdDialog(activity, LoginPopupAction(activity, 1))
                    val config = PopupInfo()
                    config.autoDismiss = true
                    config.atView = null
                    config.popupAnimation = null
                    config.hasShadowBg = true
                    config.customAnimator = null
                    config.maxWidth = 0
                    config.isDestroyOnDismiss = true
                    config.isLightStatusBar = false
                    config.viewMode = false
                    config.offsetX = 0
                    config.isDismissOnBackPressed = false
                    config.isDismissOnTouchOutside = false
                    config.hasBlurBg = false
                    config.isRequestFocus = false
                    view.popupInfo = config
                    view.show()
                } else {
                    activity.finishWithResult()
                }
            }
            5 -> {
                val response = p1 as LoginBean
                // The language is trimmed and a blank value becomes null, so "  " is passed as
                // null.
                val language = response.language?.trim().orEmpty().ifEmpty { null }
                // The username is passed only if it contains '@', and null is passed otherwise.
                LoginManager.onLoginSuccess(response.token, response.userId, "google", language, response.mobile, response.username.takeIf { it.contains('@') })
                LoginManager.logoutCompleted = true
                activity.finishWithResult()
            }
            else -> {
                // Back closes the screen only when handleReturnToHome returns false.
                if (!activity.handleReturnToHome()) {
                    // With extra_clear_on_back set, finishAffinity also finishes the activities
                    // below this one in the task that share its affinity.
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
