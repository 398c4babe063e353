package com.talvatro.tianju.network.bean

/**
 * 兑换码查询结果：可兑换时 canRedeem 为 true，否则 redeemMessage 说明原因。
 */
data class CdKeyQueryBean(
    val cdKey: String = "",
    val seriesId: Long = 0,
    val title: String? = null,
    val coverUrl: String? = null,
    val type: String? = null,
    val canRedeem: Boolean = false,
    val redeemMessage: String? = null,
)
