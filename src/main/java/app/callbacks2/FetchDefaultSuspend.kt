/*
 * Suspending request that marks every message read through the service.
 */
package app.callbacks2

import app.api.ApiClient

suspend fun fetchDefaultSuspend(): Any? {
    return ApiClient.service().markAllMessagesRead()
}
