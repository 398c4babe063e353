package app.callbacks2

import app.api.ApiClient

/**
 * Checks the code the user received by SMS; the result is returned untyped.
 */
class VerifySmsCodeRequest(private val code: String) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().checkSmsCode(code)
}
