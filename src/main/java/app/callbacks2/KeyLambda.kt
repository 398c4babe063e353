/*
 * Invoking it runs getUserInfoById on the service with the stored key.
 */
package app.callbacks2

import app.api.ApiClient

class KeyLambda(private val key: String) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.getService().getUserInfoById(key)
}
