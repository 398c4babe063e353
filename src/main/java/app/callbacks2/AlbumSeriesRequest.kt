package app.callbacks2

import app.api.ApiClient

/**
 * Asks for the series of one album: the series list filtered by albumId.
 */
class AlbumSeriesRequest(private val albumId: String) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().getSeriesList(hashMapOf("albumId" to albumId))
}
