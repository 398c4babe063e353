package app.callbacks2

import app.api.ApiClient

/**
 * Checks the code the user received by email; the result is returned untyped.
 */
class VerifyEmailCodeRequest(private val code: String) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().checkEmailCode(code)
}
