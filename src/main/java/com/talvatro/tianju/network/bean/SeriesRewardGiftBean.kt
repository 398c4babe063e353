package com.talvatro.tianju.network.bean

/**
 * 打赏礼物
 */
data class SeriesRewardGiftBean(
    val giftId: Long = 0,
    val name: String = "",
    val iconUrl: String? = null,
    val points: Int = 0,
)
