package app.callbacks2

import androidx.lifecycle.MutableLiveData
import app.viewmodel.RecordErrorState
import request.RequestHelper

/**
 * The coin-card redeem records: pages of the coin flow of business type CARD_REDEEM. Each load takes
 * a new request id, so the answer of a superseded load is dropped.
 */
class CoinCardRedeemViewModel : BaseViewModel() {
    val resultLiveData = MutableLiveData(RecordErrorState())

    /** The records state as the screens read it. */
    val recordState: MutableLiveData<RecordErrorState>
        get() = resultLiveData

    /** Id of the newest load; PagedListHandler and ErrorMessageHandler drop older answers. */
    var requestId = 0

    /** Page the next load-more asks for. */
    var nextPage = 1

    /** Rows asked for per page. */
    var pageSize = 20

    /** When finished, the list shows only what one page holds and asks for no further page. */
    private var finished = false

    /** Sets whether the list stops at one page, and loads its first page anew. */
    fun setFinished(finished: Boolean) {
        this.finished = finished
        loadData(true)
    }

    /** The records screen's name for loadData. */
    fun loadRecords(refresh: Boolean) = loadData(refresh)

    /** Loads the first page again when refresh is true, else the next page. */
    fun loadData(refresh: Boolean) {
        val previous = resultLiveData.value ?: RecordErrorState()
        if (!refresh && (finished || previous.loading || !previous.hasMore)) return
        val id = ++requestId
        val page = if (refresh) 1 else nextPage
        resultLiveData.value = previous.copy(loading = true, failedPage = null, error = null)
        RequestHelper.launchRequest(
            this,
            { fetchCardRedeem(page, this) },
            PagedListHandler(id, this, refresh, previous, page, 0),
            ErrorMessageHandler(id, this, previous, page, 0),
        )
    }
}
