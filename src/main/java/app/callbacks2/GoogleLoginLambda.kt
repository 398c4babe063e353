/*
 * Invoking it sends the stored Google login parameters to the service's loginWithGoogle call.
 */
package app.callbacks2

import app.api.ApiClient
import com.talvatro.tianju.network.param.GoogleLoginParam

class GoogleLoginLambda(private val loginParam: GoogleLoginParam) {
    suspend operator fun invoke() = ApiClient.getService().loginWithGoogle(loginParam)
}
