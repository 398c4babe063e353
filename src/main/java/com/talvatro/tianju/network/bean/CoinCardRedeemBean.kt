package com.talvatro.tianju.network.bean

/**
 * 金币券兑换结果；msg is the server's note, shown when not blank.
 */
data class CoinCardRedeemBean(
    val coinAmount: Int = 0,
    val msg: String? = null,
)
