/*
 * Carries an error's type, code and message, and prints as the message alone.
 */
package app.cover

data class ErrorResult(
    val type: ErrorType,
    val code: String?,
    val message: String?
) {
    override fun toString(): String =
        message.orEmpty()
}
