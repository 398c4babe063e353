package com.talvatro.tianju.network.bean

/**
 * 送出的打赏汇总
 */
data class SeriesSentRewardSummaryBean(
    val totalRewardCoins: String? = null,
    val rewardedSeriesCount: Int = 0,
)
