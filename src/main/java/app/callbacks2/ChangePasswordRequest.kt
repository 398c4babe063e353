/*
 * A suspend function object: each invocation wraps the stored password in a NewPasswordParam and
 * sends it to changePassword.
 */
package app.callbacks2

import com.talvatro.tianju.network.param.NewPasswordParam

import app.api.ApiClient

class ChangePasswordRequest(private val password: String) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().changePassword(NewPasswordParam(password))
}
