package app.callbacks2

import app.api.ApiClient

/**
 * Records a click on the banner with the given id.
 */
class RemoveSeriesCall(private val id: String) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().recordBannerClick(id)
}
