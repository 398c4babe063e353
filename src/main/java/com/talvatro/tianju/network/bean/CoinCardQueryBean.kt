package com.talvatro.tianju.network.bean

/**
 * 金币券查询结果。
 */
data class CoinCardQueryBean(
    val cardNo: String = "",
    val coinAmount: Int = 0,
    val status: Int = 0,
    val expireTime: String? = null,
)
