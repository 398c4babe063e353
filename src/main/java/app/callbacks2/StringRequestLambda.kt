/*
 * Forwards one string to getFilterIndex and returns the service's untyped result.
 */
package app.callbacks2

import app.api.ApiClient

class StringRequestLambda(private val arg: String) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().getFilterIndex(arg)
}
