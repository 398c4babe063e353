package com.talvatro.tianju.network.bean

/**
 * 金币流水。changeAmount is signed decimal text, e.g. "-3.50".
 */
data class CoinFlowBean(
    val flowNo: String? = null,
    val changeAmount: String = "",
    val description: String = "",
    val payType: String = "",
    val createTime: String? = null,
    val seriesVo: SeriesVo? = null,
)
