package com.talvatro.tianju.network.bean

import java.math.BigDecimal

/**
 * 收到的打赏汇总（金币）
 */
data class SeriesRewardSummaryBean(
    val totalRewardCoins: BigDecimal? = null,
    val unsettledCoins: BigDecimal? = null,
    val settledCoins: BigDecimal? = null,
)
