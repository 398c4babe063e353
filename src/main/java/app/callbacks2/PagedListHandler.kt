package app.callbacks2

import com.talvatro.tianju.network.bean.BasePageResponse

/**
 * Applies one page of results to the view model chosen by kind: 0 means CoinCardRedeemViewModel,
 * any other value DailyNewViewModel.
 */
class PagedListHandler(
    val requestId: Int,
    val target: BaseViewModel,
    val refresh: Boolean,
    val previous: Any?,
    val pageNum: Int,
    val kind: Int
) : Function1<BasePageResponse<*>?, Unit> {
    override fun invoke(response: BasePageResponse<*>?) {
        // kind selects which view model this page result belongs to
        when (kind) {
            0 -> {
                val viewModel = target as CoinCardRedeemViewModel
                // ignore responses of superseded requests
                if (requestId != viewModel.requestId) return
                val rows = response?.rows ?: emptyList()
                // A refresh replaces the list. Otherwise the page is appended to previous, which
                // must then be the state type matching kind.
                val records = if (refresh) rows else (previous as ListUiState).records + rows
                viewModel.nextPage = pageNum + 1
                // hasMore needs a full page and fewer records than total. For example, 20 rows of
                // 20 with 40 of 45 records gives true, and a null response gives false.
                viewModel.resultLiveData.value = ListUiState(
                    records = records,
                    hasMore = rows.size >= viewModel.pageSize && records.size < (response?.total ?: 0)
                )
            }
            else -> {
                val viewModel = target as DailyNewViewModel
                // ignore responses of superseded requests
                if (requestId != viewModel.requestId) return
                val rows = response?.rows ?: emptyList()
                val records = if (refresh) rows else (previous as RecordsState2).records + rows
                viewModel.nextPage = pageNum + 1
                viewModel.resultLiveData.value = RecordsState2(
                    records = records,
                    hasMore = rows.size >= 20 && records.size < (response?.total ?: 0)
                )
            }
        }
    }
}
