package app.callbacks2

import app.api.ApiClient

/**
 * Calls toggleSeriesCollect with key and returns the untyped Any? response.
 */
suspend fun fetchTextSuspend(key: String): Any? {
    return ApiClient.service().toggleSeriesCollect(key)
}
