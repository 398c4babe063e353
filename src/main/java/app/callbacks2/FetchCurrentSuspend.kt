/*
 * Suspending request for unread counts per message type from the service.
 */
package app.callbacks2

import app.api.ApiClient

suspend fun fetchCurrentSuspend(): Any? {
    return ApiClient.service().getMessageTypeUnreadCounts()
}
