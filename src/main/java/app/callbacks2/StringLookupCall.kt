package app.callbacks2

import app.api.ApiClient

class StringLookupCall(private val key: String) {
    /**
     * The key goes straight to the rankings request, with no check here.
     */
    suspend fun call() = ApiClient.service().getSeriesRankings(key)
}
