package app.ui.callbacks

import com.talvatro.tianju.ui.activity.EmailVerificationActivity
import com.talvatro.tianju.ui.activity.LoginActivity
import app.cover.AppUtils
import app.cover.RegistrationLocaleSelection as RegistrationLocale
import app.series.ui.LocaleOption

/**
 * Modes 0 and 1 edit the registration locale draft, changing the country or the language. Any
 * other mode switches the app language: mode 12 on the email verification screen, the others on the
 * login screen. Each branch copies snapshot and changes one field.
 */
class LanguageSelectCallback(
    val host: Any,
    val snapshot: RegistrationLocale,
    val mode: Int,
) : Function1<LocaleOption, Unit> {
    /** The email verification screen's language choice, mode 12. */
    constructor(mode: Int, activity: EmailVerificationActivity, snapshot: RegistrationLocale) : this(activity, snapshot, mode)

    val activity: LoginActivity get() = host as LoginActivity

    override fun invoke(selected: LocaleOption) {
        when (mode) {
            0 -> {
                activity.localeOptionDialog = null
                activity.selectedLanguage = snapshot.copy(country = selected.value)
                activity.localeDialog?.setLocale(
                    selected.label,
                    LoginActivity.getLanguageName(snapshot.language),
                )
            }
            1 -> {
                activity.localeOptionDialog = null
                activity.selectedLanguage = snapshot.copy(language = selected.value)
                // Looks up the display label for the snapshot's country. If no option matches, the
                // raw country value is shown instead.
                val countryOption = activity.languageOptions.firstOrNull {
                    LoginActivity.isSameLocale(it.value, snapshot.country)
                }
                activity.localeDialog?.setLocale(
                    countryOption?.label ?: snapshot.country,
                    selected.label,
                )
            }
            12 -> {
                val activity = host as EmailVerificationActivity
                activity.languageDialog = null
                activity.cachedLocale = snapshot.copy(language = selected.value)
                AppUtils.putStringPref("Language", selected.value)
                AppUtils.applyAppLocale(selected.value)
            }
            else -> {
                activity.localeOptionDialog = null
                activity.cachedLanguage = snapshot.copy(language = selected.value)
                val language = selected.value
                // The choice is saved under "Language" before it is applied, so it is kept after a
                // restart.
                AppUtils.putStringPref("Language", language)
                AppUtils.applyAppLocale(language)
            }
        }
    }
}
