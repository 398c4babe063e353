/*
 * Drives the login screen's locale picker. Kind 0 opens a country list, kind 1 opens a language
 * list, and any other kind commits the pending choice. Both pickers read the pending selection
 * from activity.selectedLanguage, falling back to defaultLocale, and give the dialog a
 * LocaleOptionLambda carrying that selection and the same kind. The commit branch moves the
 * pending selection into cachedLanguage, saves it and applies it; when nothing is pending,
 * defaultLocale is committed.
 */
package app.ui.callbacks

import com.talvatro.tianju.network.bean.SetupLanguageOptionBean
import com.talvatro.tianju.ui.activity.LoginActivity
import com.talvatro.tianju.ui.popup.RegisterLocaleOptionDialog
import com.lxj.xpopup.core.PopupInfo
import app.cover.AppUtils
import app.cover.RegistrationLocaleSelection
import app.series.ui.LocaleOption as LanguageOption

/**
 * 显示地区和语言选择弹窗，或采纳当前选择并应用语言。
 */
class LoginLocaleLambda(
    val activity: LoginActivity,
    val defaultLocale: RegistrationLocaleSelection,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val selected = activity.selectedLanguage ?: defaultLocale
                // The selection is resolved first, but no dialog is built once the activity is
                // finishing or destroyed.
                if (activity.isFinishing || activity.isDestroyed) return
                // Country entries come from the activity's loaded option beans, each mapped to a
                // LanguageOption of value and label.
                val countries = activity.languageOptions.map { bean: SetupLanguageOptionBean ->
                    LanguageOption(bean.value, bean.label)
                }
                val dialog = RegisterLocaleOptionDialog(
                    activity,
                    2131887374,
                    countries,
                    selected.country,
                    LocaleOptionLambda(activity, selected, 0)
                )
                // The new dialog replaces any earlier reference held on the activity before it is
                // shown.
                activity.localeOptionDialog = dialog
                // Back press and an outside touch dismiss this popup. isDestroyOnDismiss stays
                // false here, unlike the password popup in LoginCallbackLambda, which sets it
                // true.
                val options = PopupInfo()
                options.isDismissOnBackPressed = true
                options.isDismissOnTouchOutside = true
                options.autoDismiss = true
                options.atView = null
                options.watchView = null
                options.autoOpenSoftInput = false
                options.isRequestFocus = true
                options.xPopupCallback = null
                options.maxWidth = 0
                options.enableDrag = true
                options.isCenterHorizontal = false
                options.isClickThrough = false
                options.offsetX = 0
                options.isDestroyOnDismiss = false
                dialog.popupInfo = options
                dialog.show()
            }
            1 -> {
                val selected = activity.selectedLanguage ?: defaultLocale
                if (activity.isFinishing || activity.isDestroyed) return
                // The language list comes from a static LoginActivity source rather than the
                // loaded beans, and the current language rather than the country is preselected.
                val languages = LoginActivity.getLanguageOptions()
                val dialog = RegisterLocaleOptionDialog(
                    activity,
                    2131887377,
                    languages,
                    selected.language,
                    LocaleOptionLambda(activity, selected, 1)
                )
                activity.localeOptionDialog = dialog
                val options = PopupInfo()
                options.isDismissOnBackPressed = true
                options.isDismissOnTouchOutside = true
                options.autoDismiss = true
                options.atView = null
                options.watchView = null
                options.autoOpenSoftInput = false
                options.isRequestFocus = true
                options.xPopupCallback = null
                options.maxWidth = 0
                options.enableDrag = true
                options.isCenterHorizontal = false
                options.isClickThrough = false
                options.offsetX = 0
                options.isDestroyOnDismiss = false
                dialog.popupInfo = options
                dialog.show()
            }
            else -> {
                // 确认：采纳 selectedLanguage 作为 cachedLanguage
                val selected = activity.selectedLanguage ?: defaultLocale
                activity.cachedLanguage = selected
                // Clearing selectedLanguage makes the next picker fall back to defaultLocale until
                // a new choice is made.
                activity.selectedLanguage = null
                activity.localeDialog = null

                // The pair is saved and applied before the button is refreshed, so the button
                // reflects the committed language.
                AppUtils.saveLocale(activity, selected.country, selected.language)
                AppUtils.applyLanguage(selected.language)
                activity.updateLanguageButton()
            }
        }
    }
}
