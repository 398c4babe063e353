/*
 * Wraps toggling the collect state of the keyed series as a suspend lambda.
 */
package app.callbacks2

import app.api.ApiClient

class FetchTextSuspend(private val key: String) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        return ApiClient.service().toggleSeriesCollect(key)
    }
}
