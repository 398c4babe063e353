/*
 * Takes the option picked in a registration locale picker and stores it as the activity's pending
 * locale: actionId 0 replaces the country, any other value replaces the language, and the other
 * field is kept from the captured selection. Either way the stored picker is cleared, and the
 * locale dialog, if still open, gets its labels updated.
 */
package app.ui.callbacks

import com.talvatro.tianju.ui.activity.RegisterActivity
import app.cover.RegistrationLocaleSelection
import app.series.ui.LocaleOption

class RegisterLocaleSelectionLambda(
    private val activity: RegisterActivity,
    private val selection: RegistrationLocaleSelection,
    private val actionId: Int
) : (LocaleOption) -> Unit {
    override fun invoke(option: LocaleOption) {
        when (actionId) {
            0 -> {
                activity.localeOptionDialog = null
                val updated = selection.copy(country = option.value)
                activity.pendingLocale = updated
                val localeDialog = activity.localeDialog
                if (localeDialog != null) {
                    val languageName = RegisterActivity.languageName(updated.language ?: "")
                    localeDialog.updateSelection(option.label, languageName)
                }
            }
            else -> {
                activity.localeOptionDialog = null
                activity.pendingLocale = selection.copy(language = option.value)
                // When the captured country has no matching option, a string resource is shown as
                // the country label instead.
                val countryLabel = activity.optionFor(selection.country)?.label ?: activity.getString(2131887380)
                activity.localeDialog?.updateSelection(countryLabel, option.label)
            }
        }
    }
}
