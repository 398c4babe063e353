package com.talvatro.tianju.network.param

/**
 * 给剧赠送礼物请求参数
 *
 * @property seriesId 剧 ID
 * @property giftId 礼物 ID
 * @property quantity 礼物数量
 * @property requestId 请求 ID
 */
data class SeriesRewardParam(
    val seriesId: Long,
    val giftId: Long,
    val quantity: Int = 1,
    val requestId: String
)
