package app.callbacks2

import app.api.ApiClient

class StringQueryCall(private val query: String) {
    /**
     * Forwards query unchanged. This must run inside a coroutine.
     */
    suspend fun call() = ApiClient.service().getFeedbackDetail(query)
}
