/*
 * An immutable pair of a value string and a label string, with equality based on both.
 */
package app.series.ui

data class LocaleOption(
    val value: String,
    val label: String,
)
