package com.talvatro.tianju.network.bean

/**
 * 金币充值套餐。totalCoinAmount, when positive, already includes the gift coins.
 */
data class CoinPackageBean(
    val coinId: Long = 0,
    val coinAmount: Int = 0,
    val giftCoinAmount: Int = 0,
    val totalCoinAmount: Int = 0,
    val price: String = "",
    val cashMark: String = "",
)
