/*
 * Gets the ApiService from ApiClient and returns getWeekUpdateDates's untyped result while
 * suspending.
 */
package app.callbacks2

import app.api.ApiClient
import app.feed.ApiService

suspend fun FetchWeekUpdateDatesSuspend(): Any? {
    val service: ApiService = ApiClient.getService()
    return service.getWeekUpdateDates()
}
