/*
 * Gets the ApiService from ApiClient and returns getSignInInfo's untyped result while suspending.
 */
package app.callbacks2

import app.api.ApiClient
import app.feed.ApiService

suspend fun FetchSignInInfoSuspend(): Any? {
    val service: ApiService = ApiClient.getService()
    return service.getSignInInfo()
}
