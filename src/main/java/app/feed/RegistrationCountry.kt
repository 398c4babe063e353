/*
 * Holds a registration country as a single string, compared by value.
 */
package app.feed

data class RegistrationCountry(
    val value: String,
)
