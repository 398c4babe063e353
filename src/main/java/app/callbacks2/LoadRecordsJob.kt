/*
 * Fetches banner records and publishes them to the view model's state LiveData only while
 * requestId still equals viewModel.requestGeneration, so a superseded request drops its result.
 */
package app.callbacks2

import app.api.RemoteBannerSource
import java.util.concurrent.CancellationException

suspend fun loadRecords(requestId: Int, viewModel: SeriesViewModel, loadState: RecordsState) {
    try {
        val list = RemoteBannerSource.fetchBanners()
        if (requestId == viewModel.requestGeneration) {
            viewModel.stateLiveData.setValue(RecordsState(records = list))
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine stops instead of being reported as a failed
        // load.
        throw e
    } catch (e: Exception) {
        if (requestId == viewModel.requestGeneration) {
            // Failure keeps loadState's records, clearing loading and setting failed.
            viewModel.stateLiveData.setValue(loadState.copy(loading = false, failed = true))
        }
    }
}
