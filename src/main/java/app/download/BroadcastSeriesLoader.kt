/*
 * Loads one series' download records for the signed-in user through ClientRegistry; it returns an
 * empty list without querying when no user id exists or both series id and title are empty.
 */
package app.download

import app.data.ClientRegistry
import app.data.SeriesQuery

class BroadcastSeriesLoader(private val controller: BroadcastDownloadController) {

    fun load(): List<DownloadRecord>? {
        val seriesId = controller.seriesId
        val seriesTitle = controller.seriesTitle
        val userId = ClientRegistry.userId()
        if (userId.isEmpty() || seriesId.isEmpty() && seriesTitle.isEmpty()) {
            return emptyList()
        }
        return ClientRegistry.execute(SeriesQuery(userId, seriesId, seriesTitle, 4))
    }
}
