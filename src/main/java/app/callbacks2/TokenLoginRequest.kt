/*
 * Invoking it sends the stored LoginParam to loginWithSms and returns the result.
 */
package app.callbacks2

import com.talvatro.tianju.network.param.LoginParam

import app.api.ApiClient

class TokenLoginRequest(private val credentilas: LoginParam) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().loginWithSms(credentilas)
}
