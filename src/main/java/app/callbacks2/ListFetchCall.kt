/*
 * Fetches the feedback types from the API service when call runs.
 */
package app.callbacks2

import app.api.ApiClient

class ListFetchCall {
    suspend fun call() = ApiClient.service().getFeedbackTypes()
}
