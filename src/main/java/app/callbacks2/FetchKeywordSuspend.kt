/*
 * Wraps a share status update for the given key as a suspend lambda.
 */
package app.callbacks2

import app.api.ApiClient

class FetchKeywordSuspend(private val key: String) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        return ApiClient.service().updateShareStatus(key)
    }
}
