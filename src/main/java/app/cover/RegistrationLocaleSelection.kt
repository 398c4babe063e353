/*
 * Pairs a country with a language as one comparable value.
 */
package app.cover

data class RegistrationLocaleSelection(val country: String, val language: String)
