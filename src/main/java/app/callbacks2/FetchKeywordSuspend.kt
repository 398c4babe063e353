package app.callbacks2

import app.api.ApiClient

/**
 * Calls updateShareStatus with key and returns the untyped Any? response.
 */
suspend fun fetchKeywordSuspend(key: String): Any? {
    return ApiClient.service().updateShareStatus(key)
}
