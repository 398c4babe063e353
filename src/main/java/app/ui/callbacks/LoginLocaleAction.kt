/*
 * Runs one of three login-page actions chosen by type: open the country picker, open the language
 * picker, or commit the chosen locale. Both pickers start from the activity's pending selection,
 * or the constructor locale if there is none. Each stores its new dialog in
 * activity.localeOptionDialog and passes it a LanguageSelectCallback that carries that locale and
 * the picker kind. The save branch moves the pending locale into the cached one, clears the
 * pending value, persists country and language, applies the language and refreshes the button.
 */
package app.ui.callbacks

import com.talvatro.tianju.ui.activity.LoginActivity
import com.talvatro.tianju.ui.popup.RegisterLocaleOptionDialog
import app.series.ui.LocaleOption
import app.cover.RegistrationLocaleSelection as RegistrationLocale
import app.cover.AppUtils
import com.lxj.xpopup.core.PopupInfo

/**
 * 国家/语言弹窗点击与「保存语言环境」逻辑。
 * @param type 0=国家弹窗, 1=语言弹窗, 其他=保存国家语言
 */
class LoginLocaleAction(
    val activity: LoginActivity,
    val locale: RegistrationLocale,
    val type: Int
) : Function0<Unit> {

    override fun invoke() {
        when (type) {
            0 -> {
                // The pending selection takes precedence over the constructor locale, so reopening
                // the picker preselects the last unsaved choice.
                val refLocale = activity.selectedLanguage ?: locale
                // No dialog is built or shown once the activity is finishing or destroyed.
                if (activity.isFinishing || activity.isDestroyed) return
                activity.localeOptionDialog = RegisterLocaleOptionDialog(
                    activity,
                    2131887368,
                    activity.languageOptions.map {
                        LocaleOption(
                            value = it.value,
                            label = it.label
                        )
                    },
                    refLocale.country,
                    LanguageSelectCallback(activity, refLocale, 0)
                )
                // The popup can be dismissed by back press or an outside touch, and it is not
                // destroyed on dismiss. The set-password dialog in LoginPopupAction is the
                // opposite: it is destroyed on dismiss.
                activity.localeOptionDialog?.popupInfo = PopupInfo().apply {
                    isDismissOnBackPressed = true
                    isDismissOnTouchOutside = true
                    autoDismiss = true
                    atView = null
                    watchView = null
                    autoOpenSoftInput = false
                    isMoveUpToKeyboard = true
                    popupPosition = null
                    offsetX = 0
                    isRequestFocus = true
                    isDarkTheme = false
                    isClickThrough = false
                    offsetY = 0
                    isDestroyOnDismiss = false
                }
                activity.localeOptionDialog?.show()
            }
            1 -> {
                val refLocale = activity.selectedLanguage ?: locale
                if (activity.isFinishing || activity.isDestroyed) return
                // Mirrors the country dialog, but lists LoginActivity.getLanguageOptions(),
                // preselects the language and passes callback kind 1.
                activity.localeOptionDialog = RegisterLocaleOptionDialog(
                    activity,
                    2131887371,
                    LoginActivity.getLanguageOptions(),
                    refLocale.language,
                    LanguageSelectCallback(activity, refLocale, 1)
                )
                activity.localeOptionDialog?.popupInfo = PopupInfo().apply {
                    isDismissOnBackPressed = true
                    isDismissOnTouchOutside = true
                    autoDismiss = true
                    atView = null
                    watchView = null
                    autoOpenSoftInput = false
                    isMoveUpToKeyboard = true
                    popupPosition = null
                    offsetX = 0
                    isRequestFocus = true
                    isDarkTheme = false
                    isClickThrough = false
                    offsetY = 0
                    isDestroyOnDismiss = false
                }
                activity.localeOptionDialog?.show()
            }
            else -> {
                // Uses the same fallback as the pickers: with no pending selection, the
                // constructor locale is saved.
                val savedLocale = activity.selectedLanguage ?: locale
                activity.cachedLanguage = savedLocale
                // Clearing the pending value means a later picker falls back to its own
                // constructor locale.
                activity.selectedLanguage = null
                // The country/language pair is stored, then the language is applied. The button is
                // refreshed last, after cachedLanguage already holds the saved locale.
                AppUtils.saveCountryAndLanguage(activity, savedLocale.country, savedLocale.language)
                AppUtils.applyAppLocale(savedLocale.language)
                activity.updateLanguageButton()
            }
        }
    }
}
