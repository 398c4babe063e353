/*
 * Suspend callable that forwards its seriesId to redeemCoinCard and returns the response.
 */
package app.callbacks2

import app.api.ApiClient

class LoadSeriesCoroutine(private val seriesId: String) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().redeemCoinCard(seriesId)
}
