/*
 * Gets the ApiService from ApiClient and returns getLocales's untyped result while suspending.
 */
package app.callbacks2

import app.api.ApiClient
import app.feed.ApiService

suspend fun FetchLocalesSuspend(): Any? {
    val service: ApiService = ApiClient.getService()
    return service.getLocales()
}
