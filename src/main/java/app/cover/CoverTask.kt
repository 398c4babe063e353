/*
 * Holds a cover's error type, id and URL with data-class equality.
 */
package app.cover

data class CoverTask(
    val type: ErrorType,
    val id: String,
    val url: String
)
