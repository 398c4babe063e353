/*
 * Invoking it sends the held LoginParam to the service's setPassword call and returns that result.
 */
package app.callbacks2

import com.talvatro.tianju.network.param.LoginParam

import app.api.ApiClient

class LoginRequest(private val loginParam: LoginParam) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().setPassword(loginParam)
}
