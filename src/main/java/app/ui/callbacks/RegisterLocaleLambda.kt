/*
 * Applies a country or language chosen in a LocaleOption dialog to RegisterActivity's locale. Each
 * call clears localeOptionDialog, copies the selection given at construction with one field
 * replaced, and stores the copy as editingLocale. If localeDialog is open, its labels are then
 * refreshed. The copy starts from the constructor's selection, not from the activity's current
 * editingLocale.
 */
package app.ui.callbacks

import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.RegisterActivity
import app.cover.RegistrationLocaleSelection as RegistrationLocale
import app.series.ui.LocaleOption

/**
 * 处理 RegisterActivity 中国家/语言弹窗选择回调。
 *
 * mode=0: 国家选择 (LocaleOption) -> Unit
 * 其他: 语言选择 (LocaleOption) -> Unit
 *
 * 更新 editingLocale 后刷新弹窗中的显示。
 */
class RegisterLocaleLambda(
    private val activity: RegisterActivity,
    private val localeSelection: RegistrationLocale,
    private val mode: Int,
) : (LocaleOption) -> Unit {

    override fun invoke(option: LocaleOption) {
        when (mode) {
            0 -> {
                activity.localeOptionDialog = null
                val newCountry = option.value
                val updatedLocale = localeSelection.copy(country = newCountry)
                activity.editingLocale = updatedLocale
                val dialog = activity.localeDialog
                if (dialog != null) {
                    // Country mode shows the chosen label with the language name looked up from
                    // the kept language code. A null language is passed as an empty string.
                    val languageName = RegisterActivity.languageName(
                        updatedLocale.language.orEmpty()
                    )
                    dialog.setLocale(option.label, languageName)
                }
            }
            else -> {
                activity.localeOptionDialog = null
                val newLanguage = option.value
                val updatedLocale = localeSelection.copy(language = newLanguage)
                activity.editingLocale = updatedLocale
                // Language mode finds the country label through findLocaleOption. It shows the
                // common_none text when the country is null or no option matches.
                val countryLabel = activity.findLocaleOption(updatedLocale.country.orEmpty())?.label
                    ?: activity.getString(R.string.common_none)
                val dialog = activity.localeDialog
                if (dialog != null) {
                    dialog.setLocale(countryLabel, option.label)
                }
            }
        }
    }
}
