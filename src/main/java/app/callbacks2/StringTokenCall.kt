/*
 * Redeems the given string as a CD key through the API service.
 */
package app.callbacks2

import app.api.ApiClient

class StringTokenCall(private val token: String) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().redeemCdKey(token)
}
