/*
 * Loads the series list on the IO dispatcher, then renders on the caller's context and fires
 * onLoaded only when selectWhenLoaded is set; it must be called from a coroutine.
 */
package app.download

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SeriesListRefresher(
    private val controller: BroadcastDownloadController,
    private val selectWhenLoaded: Boolean
) {

    suspend fun refresh() {
        controller.seriesList = withContext(Dispatchers.IO) {
            BroadcastSeriesLoader(controller).load()
        }
        controller.render()
        if (selectWhenLoaded) {
            controller.onLoaded.invoke()
        }
    }
}
