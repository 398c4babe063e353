package com.talvatro.tianju.network.param

/**
 * 创建金币充值订单
 */
data class CoinCreateOrderParam(
    val coinId: Long,
    val channelId: Long,
)
