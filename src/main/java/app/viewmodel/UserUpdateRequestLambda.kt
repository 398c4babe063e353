/*
 * Saves the edited profile in param; the result is returned untyped.
 */
package app.viewmodel

import app.api.ApiClient
import com.talvatro.tianju.network.param.UpdateProfileParam

class UserUpdateRequestLambda(private val param: UpdateProfileParam) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().updateProfile(param)
}
