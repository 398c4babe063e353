package app.callbacks2

import app.api.ApiClient

/**
 * Deletes the play records of the series with these ids; the result is returned untyped.
 */
class DeleteHistoryRequest(private val seriesIds: List<String>) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().deletePlayRecords(seriesIds)
}
