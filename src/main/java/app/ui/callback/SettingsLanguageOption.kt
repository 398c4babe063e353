/*
 * Pairs a language code with the string resource id of its label as one settings choice, with
 * value equality from the data class.
 */
package app.ui.callback

internal data class SettingsLanguageOption(
    val languageCode: String,
    val labelRes: Int
)
