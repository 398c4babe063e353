/*
 * Sends a verification code to the email in param; country tags the request when known.
 */
package app.viewmodel

import app.api.ApiClient
import app.api.RegistrationCountry
import com.talvatro.tianju.network.param.EmailCodeParam

class EmailCodeRequestLambda(
    private val param: EmailCodeParam,
    private val country: RegistrationCountry?,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().sendEmailCode(param, country)
}
