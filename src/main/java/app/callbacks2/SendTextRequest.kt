/*
 * Invoking it requests getSeriesReward for the stored series id and returns the result.
 */
package app.callbacks2

import app.api.ApiClient

class SendTextRequest(private val seriesId: String) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().getSeriesReward(seriesId)
}
