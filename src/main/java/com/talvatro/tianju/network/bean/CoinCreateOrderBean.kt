package com.talvatro.tianju.network.bean

/**
 * 充值下单结果：payUrl is opened the way pullUpType names.
 */
data class CoinCreateOrderBean(
    val orderId: Long = 0,
    val payUrl: String = "",
    val pullUpType: String = "",
)
