/*
 * Gets the ApiService from ApiClient and returns detectLanguage's untyped result while suspending.
 */
package app.callbacks2

import app.api.ApiClient
import app.feed.ApiService

suspend fun DetectLanguageSuspend(): Any? {
    val service: ApiService = ApiClient.getService()
    return service.detectLanguage()
}
