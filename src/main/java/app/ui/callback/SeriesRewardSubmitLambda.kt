/*
 * Submits one reward for a series using the popup's requestId. On a 200 reply the popup closes;
 * when the user is still logged in, onSuccess runs first and a DispatchRunnable carrying the gift
 * runs after the dismissal. Failures show a toast only to logged-in users. The finally block
 * clears loading and refreshes the submit state after either outcome.
 */
package app.ui.callback

import app.cover.AppUtils
import app.player.DispatchRunnable
import app.api.ApiClient
import com.talvatro.tianju.network.bean.SeriesRewardGiftBean
import com.talvatro.tianju.network.param.SeriesRewardParam
import com.talvatro.tianju.ui.popup.SeriesRewardPopup
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.CancellationException

internal class SeriesRewardSubmitLambda(
        private val seriesId: Long,
        private val rewardId: Long,
        private val popup: SeriesRewardPopup,
        private val gift: SeriesRewardGiftBean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
                val response = ApiClient.service().rewardSeries(
                        SeriesRewardParam(
                                seriesId,
                                rewardId,
                                1,
                                popup.requestId,
                        )
                )
                // A non-200 code is turned into an exception so it takes the same toast path as a
                // network error.
                if (response.code != 200) {
                    throw IllegalStateException(response.msg)
                }
                if (!popup.isLoggedIn()) {
                    popup.dismiss()
                } else {
                    popup.onSuccess()
                    popup.dismissWith(DispatchRunnable(26,popup, gift))
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                if (popup.isLoggedIn()) {
                    // A null or blank message, e.g. null -> "" -> blank, falls back to the fixed
                    // string.
                    AppUtils.showToast(
                            error.message.orEmpty()
                                    .ifBlank { popup.context.getString(2131887348) }
                    )
                }
            } finally {
                popup.loading = false
                popup.updateSubmitState()
    }
}
}
