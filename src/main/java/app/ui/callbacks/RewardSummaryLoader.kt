/*
 * Fetches the sent-reward summary through ApiClient and writes the total coins and the rewarded
 * series count into MyRewardActivity's two text views. Any failure other than cancellation shows
 * "0.00" and "0" instead.
 */
package app.ui.callbacks

import com.talvatro.tianju.network.bean.SeriesSentRewardSummaryBean
import com.talvatro.tianju.ui.activity.MyRewardActivity
import app.feed.ApiClient
import java.math.RoundingMode
import java.util.concurrent.CancellationException

/**
 * 打赏概览加载器
 *
 * 拉取汇总接口返回的总打赏金额与剧集数并显示。
 * load() 为 suspend，异常内部吞掉并降级为默认值。
 */
class RewardSummaryLoader(private val activity: MyRewardActivity) {

    suspend fun load() {
        try {
            val resp = ApiClient.service().getSentRewardSummary()
            // Both 0 and 200 count as success. Any other code is turned into an exception, so the
            // catch below applies the fallback text.
            if (resp.code != 0 && resp.code != 200) {
                throw IllegalStateException(resp.msg.toString())
            }

            val data = resp.data as SeriesSentRewardSummaryBean

            // The amount is rounded half-up to two decimals, so 12.345 shows as "12.35". A null
            // amount shows "0.00".
            activity.binding.totalRewardText.text = data.totalRewardCoins
                ?.toBigDecimalOrNull()
                ?.setScale(2, RoundingMode.HALF_UP)
                ?.toPlainString()
                ?: "0.00"
            activity.binding.rewardedSeriesText.text = data.rewardedSeriesCount.toString()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            activity.binding.totalRewardText.text = "0.00"
            activity.binding.rewardedSeriesText.text = "0"
        }
    }
}
