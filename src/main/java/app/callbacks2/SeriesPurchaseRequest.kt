/*
 * Each invocation wraps the stored series id in a new SeriesPurchaseParam and sends it to
 * purchaseSeries.
 */
package app.callbacks2

import com.talvatro.tianju.network.param.SeriesPurchaseParam

import app.api.ApiClient

class SeriesPurchaseRequest(private val seriesId: String) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().purchaseSeries(SeriesPurchaseParam(seriesId))
}
