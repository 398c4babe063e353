/*
 * The signed-in user's own profile, loaded when a screen first needs it; returned untyped.
 */
package app.viewmodel

import app.api.ApiClient

class InitialDataRequestLambda : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().getUserInfo()
}
