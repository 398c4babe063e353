/*
 * Submits a registration, passing both the RegisterParam and the RegistrationCountry to the
 * service.
 */
package app.callbacks2

import app.api.ApiClient
import app.api.RegistrationCountry
import com.talvatro.tianju.network.param.RegisterParam

class RegisterCall(private val param: RegisterParam, private val listener: RegistrationCountry) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().register(param, listener)
}
