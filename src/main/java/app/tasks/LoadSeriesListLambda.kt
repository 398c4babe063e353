/*
 * Loads the series list for a SeriesViewModel through DownloadRepository, querying by the view
 * model's series id and title.
 */
package app.tasks

import app.download.DownloadRepository
import app.download.SeriesListRequest

class LoadSeriesListLambda(
    val viewModel: SeriesViewModel,
) {
    suspend operator fun invoke(): List<*> {
        val seriesId = viewModel.seriesId
        val title = viewModel.seriesTitle
        val token = DownloadRepository.token()
        // Skips the request and returns an empty list when there is no token, or when both id and
        // title are empty.
        return if (token.isEmpty() || (seriesId.isEmpty() && title.isEmpty())) {
            emptyList<Any>()
        } else {
            DownloadRepository.execute(SeriesListRequest(token, seriesId, title, 4)) as List<*>
        }
    }
}
