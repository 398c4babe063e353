/*
 * Applies a failure message to one of two view models' result state, which one chosen by kind. If
 * the request id is stale it does nothing. Otherwise it copies the previous state, clears loading
 * and records the failed page.
 */
package app.callbacks2

import app.viewmodel.RecordErrorState
import app.viewmodel.RecordState
class ErrorMessageHandler(
    val requestId: Int,
    val target: BaseViewModel,
    val previous: Any?,
    val pageNum: Int,
    val kind: Int
) : Function1<String, Unit> {
    override fun invoke(message: String) {
        // kind selects which view model this failure belongs to
        when (kind) {
            0 -> {
                val viewModel = target as CoinCardRedeemViewModel
                // ignore failures of superseded requests
                if (requestId != viewModel.requestId) return
                // Here previous must be a RecordErrorState. Only this branch keeps the message.
                viewModel.resultLiveData.value = (previous as RecordErrorState).copy(
                    loading = false,
                    failedPage = pageNum,
                    error = message
                )
            }
            else -> {
                val viewModel = target as DailyNewViewModel
                // ignore failures of superseded requests
                if (requestId != viewModel.requestId) return
                // The message is dropped here, and both loading flags are cleared.
                viewModel.resultLiveData.value = (previous as RecordState).copy(
                    loading = false,
                    loadingMore = false,
                    failedPage = pageNum
                )
            }
        }
    }
}
