package app.callbacks2

import app.api.ApiClient

class StringActionCall(private val value: String) {
    /**
     * The value is forwarded unchanged to the collected-status check.
     */
    suspend fun call() = ApiClient.service().isSeriesCollected(value)
}
