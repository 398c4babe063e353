/*
 * Holds a country and a language chosen together; data class equality compares both.
 */
package app.feed2

data class RegistrationLocaleSelection(
    val country: String,
    val language: String
)
