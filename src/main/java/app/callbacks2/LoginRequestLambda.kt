/*
 * Sends a LoginParam to the service's login call from a coroutine, returning the result as Any?.
 */
package app.callbacks2

import app.api.ApiClient
import com.talvatro.tianju.network.param.LoginParam

class LoginRequestLambda(private val param: LoginParam) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().login(param)
}
