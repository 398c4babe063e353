package app.ui.callbacks

import android.view.View
import app.api.ApiClient
import com.talvatro.tianju.network.bean.SeriesRewardSummaryBean
import com.talvatro.tianju.ui.activity.CreatorRewardRecordsActivity
import java.math.BigDecimal
import java.math.BigInteger
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

internal suspend fun CreatorRewardRecordsActivity.loadRewardSummary(userId: String) {
    try {
        val response = ApiClient.service.getReceivedRewardSummary(userId)
        // Both 0 and 200 are accepted as success.
        if (response.code != 0 && response.code != 200) {
            throw IllegalStateException("Check failed.")
        }
        // A reply for a series that is no longer shown is dropped, so a slow response cannot
        // overwrite another series' figures. The same check guards hiding the layout on failure.
        if (seriesId.orEmpty() != userId) {
            return
        }
        val summary = response.data as SeriesRewardSummaryBean
        binding.priceText.text = summary.totalRewardCoins.toPlainCoins()
        binding.statusText.text = summary.unsettledCoins.toPlainCoins()
        binding.countText.text = summary.settledCoins.toPlainCoins()
        binding.rootLayout.visibility = View.VISIBLE
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        if (seriesId.orEmpty() == userId) {
            binding.rootLayout.visibility = View.GONE
        }
    }
}

// Zero is shown as a plain "0" whatever its scale
private fun BigDecimal?.toPlainCoins(): String {
    if (this == null) {
        return "0"
    }
    // Examples: 12.500 becomes "12.5", and 1000 becomes "1000" rather than "1E+3", because
    // toPlainString never uses an exponent.
    val plain = if (signum() == 0) BigDecimal(BigInteger.ZERO, 0) else stripTrailingZeros()
    return plain.toPlainString()
}

/**
 * The summary load above as the block the screen launches for the series it shows (an empty id
 * for all series); the last argument stands in for the launch's continuation and is not read.
 */
class RewardSummaryLoadAction(
    private val seriesId: String?,
    private val activity: CreatorRewardRecordsActivity,
    private val continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.loadRewardSummary(seriesId.orEmpty())
}
