/*
 * Fetches the series list on the IO dispatcher through LoadSeriesListLambda, stores it on the view
 * model, notifies it, and optionally signals the end of a refresh.
 */
package app.tasks

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RefreshSeriesLambda(
    val viewModel: SeriesViewModel,
    val refresh: Boolean,
) {
    suspend operator fun invoke() {
        // Only the fetch runs on IO. The assignment and callbacks run in the caller's context once
        // it returns.
        val fetched = withContext(Dispatchers.IO) {
            LoadSeriesListLambda(viewModel)()
        }
        viewModel.seriesList = fetched
        viewModel.onSeriesListChanged()
        // onRefreshFinished fires only after the list is stored and onSeriesListChanged has run.
        if (refresh) viewModel.onRefreshFinished.invoke()
    }
}
