package app.callbacks2

import app.api.ApiClient

/**
 * Passes seriesId unchanged to getSeriesReward and must run in a coroutine.
 */
suspend fun sendTextRequest(seriesId: String) = ApiClient.service().getSeriesReward(seriesId)
