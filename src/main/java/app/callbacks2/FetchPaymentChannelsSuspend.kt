/*
 * Gets the ApiService from ApiClient and returns getPaymentChannels's untyped result while
 * suspending.
 */
package app.callbacks2

import app.api.ApiClient
import app.feed.ApiService

suspend fun FetchPaymentChannelsSuspend(): Any? {
    val service: ApiService = ApiClient.getService()
    return service.getPaymentChannels()
}
