/*
 * Suspending request marking the message with the given key as read.
 */
package app.callbacks2

import app.api.ApiClient

suspend fun fetchNameSuspend(key: String): Any? {
    return ApiClient.service().markMessageRead(key)
}
