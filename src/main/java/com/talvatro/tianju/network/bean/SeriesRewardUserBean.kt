package com.talvatro.tianju.network.bean

import java.math.BigDecimal

/**
 * 打赏用户及其排名；rank is null when not ranked.
 */
data class SeriesRewardUserBean(
    val userId: String = "",
    val rank: Int? = null,
    val nickname: String? = null,
    val avatar: String? = null,
    val signature: String? = null,
    val totalPoints: BigDecimal? = null,
)
