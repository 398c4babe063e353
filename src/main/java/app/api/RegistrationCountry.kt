/*
 * Wraps a single string value for a registration country.
 */
package app.api

data class RegistrationCountry(
    val value: String
)
