package app.callbacks2

import com.talvatro.tianju.network.param.SeriesPurchaseParam

import app.api.ApiClient

/**
 * Wraps seriesId in SeriesPurchaseParam, so callers pass only the id.
 */
suspend fun seriesPurchaseRequest(seriesId: String) =
    ApiClient.service().purchaseSeries(SeriesPurchaseParam(seriesId))
