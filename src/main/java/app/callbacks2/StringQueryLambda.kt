/*
 * Sends a code string to queryCdKey and returns the service's untyped result.
 */
package app.callbacks2

import app.api.ApiClient

class StringQueryLambda(private val code: String) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().queryCdKey(code)
}
