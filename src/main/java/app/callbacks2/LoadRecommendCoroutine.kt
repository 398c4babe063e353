/*
 * Suspend callable that takes no input and returns doSignIn's response unchanged.
 */
package app.callbacks2

import app.api.ApiClient

class LoadRecommendCoroutine : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().doSignIn()
}
