/*
 * Fetches series rankings for the given string key.
 */
package app.callbacks2

import app.api.ApiClient

class StringLookupCall(private val key: String) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().getSeriesRankings(key)
}
