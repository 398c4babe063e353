/*
 * Suspending request querying the coin card identified by the given key.
 */
package app.callbacks2

import app.api.ApiClient

suspend fun fetchTitleSuspend(key: String): Any? {
    return ApiClient.service().queryCoinCard(key)
}
