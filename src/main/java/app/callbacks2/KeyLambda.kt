/*
 * Invoking it runs getUserInfoById on the service with the stored key.
 */
package app.callbacks2

import app.api.ApiClient

class KeyLambda(private val key: String) {
    suspend operator fun invoke() = ApiClient.getService().getUserInfoById(key)
}
