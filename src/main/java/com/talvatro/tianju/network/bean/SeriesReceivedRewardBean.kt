package com.talvatro.tianju.network.bean

/**
 * 收到/送出的打赏记录
 */
data class SeriesReceivedRewardBean(
    val seriesId: String = "",
    val nickname: String? = null,
    val avatar: String? = null,
    val giftName: String? = null,
    val points: Int = 0,
    val createTime: String? = null,
)
