package app.callbacks2

import androidx.lifecycle.MutableLiveData
import app.viewmodel.RecordState
import com.talvatro.tianju.network.param.HomeUpdatesDateRange
import request.RequestHelper

/**
 * The daily-new list: pages of the series updated in the week's date range, fetched 20 at a time.
 * Each load takes a new request id, so the answer of a superseded load is dropped.
 */
class DailyNewViewModel : BaseViewModel() {
    val resultLiveData = MutableLiveData(RecordState())

    /** Id of the newest load; PagedListHandler and ErrorMessageHandler drop older answers. */
    var requestId = 0

    /** Page the next load-more asks for. */
    var nextPage = 1

    /** The week's date range, loaded with the first page and kept for the following ones. */
    internal var dateRange: HomeUpdatesDateRange? = null

    /** Loads the first page again when refresh is true, else the next page. */
    fun loadData(refresh: Boolean) {
        val previous = resultLiveData.value ?: RecordState()
        // A load-more waits for a running load and stops at the last page.
        if (!refresh && (previous.loading || previous.loadingMore || !previous.hasMore)) return
        val id = ++requestId
        val page = if (refresh) 1 else nextPage
        resultLiveData.value = if (refresh) {
            previous.copy(loading = true, failedPage = null)
        } else {
            previous.copy(loadingMore = true, failedPage = null)
        }
        // The dates are fetched again on a refresh, or when no range has been loaded yet.
        val fetchDates = refresh || dateRange == null
        RequestHelper.launchRequest(
            this,
            { fetchWeekUpdates(fetchDates, this, id, page) },
            PagedListHandler(id, this, refresh, previous, page, 1),
            ErrorMessageHandler(id, this, previous, page, 1),
        )
    }

    fun refresh(refresh: Boolean) = loadData(refresh)
}
