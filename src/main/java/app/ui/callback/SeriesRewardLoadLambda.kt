/*
 * Loads the gift list and the coin balance for a SeriesRewardPopup and fills the popup with them.
 * Both responses come from one coroutineScope call that runs SeriesRewardFetchLambda. A non-200
 * code, a missing or unparsable balance, or any other exception ends in the catch, which shows the
 * status view with an error text. Cancellation is rethrown so the coroutine still stops, and
 * updateSubmitState runs in finally on every exit, even after the early return.
 */
package app.ui.callback

import android.view.View
import sorting.FileComparator
import app.util.HashUtils
import com.talvatro.tianju.ui.popup.SeriesRewardPopup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import java.util.UUID
import java.util.concurrent.CancellationException

internal class SeriesRewardLoadLambda(
        private val popup: SeriesRewardPopup,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            try {
                val (giftsResponse, balanceResponse) =
                        coroutineScope(SeriesRewardFetchLambda(2, null))
                if (giftsResponse.code != 200) {
                    throw IllegalStateException(giftsResponse.msg)
                }
                if (balanceResponse.code != 200) {
                    throw IllegalStateException(balanceResponse.msg)
                }
                // Logging out during the fetch closes the popup instead of filling it.
                if (!popup.isLoggedIn()) {
                    popup.dismiss()
                    return
                }
                // A null gift list becomes an empty one before it is sorted.
                popup.gifts =
                        giftsResponse.data.orEmpty().sortedWith(FileComparator(28))
                // The balance is parsed from text, so "12.50" becomes 12.50, while non-numeric
                // text gives null and leads to the error below.
                popup.balance = balanceResponse.data?.coinsBalance?.toBigDecimalOrNull()
                if (popup.balance == null) {
                    throw IllegalStateException(
                            popup.context.getString(2131887336)
                    )
                }
                // The page index is reset and a fresh requestId is made before setupList;
                // SeriesRewardSubmitLambda later sends this requestId.
                popup.pageIndex = 0
                popup.requestId = UUID.randomUUID().toString()
                popup.setupList()
                // toPlainString prints the balance without exponent notation.
                popup.balanceText.text = popup.context.getString(
                        2131887323,
                        HashUtils.normalize(popup.balance!!).toPlainString()
                )
                // The status view stays visible only when there are no gifts.
                popup.status.visibility =
                        if (popup.gifts.isEmpty()) View.VISIBLE else View.GONE
                popup.status.setText(2131887331)
            } catch (error: CancellationException) {
                throw error
            } catch (_: Exception) {
                popup.status.visibility = View.VISIBLE
                popup.status.setText(2131887336)
            }
        } finally {
            popup.updateSubmitState()
        }
    }
}
