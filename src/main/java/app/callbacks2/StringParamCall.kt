package app.callbacks2

import app.api.ApiClient

/**
 * Passes value unchanged to getSeriesDetail, and the result is untyped.
 */
suspend fun stringParamCall(value: String): Any = ApiClient.service().getSeriesDetail(value)
