/*
 * Invoking it runs the service's deleteComment call with the stored key.
 */
package app.callbacks2

import app.api.ApiClient

class StringCallLambda(private val key: String) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.getService().deleteComment(key)
}
