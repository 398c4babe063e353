package com.talvatro.tianju.network.bean

/**
 * 兑换码兑换记录。
 */
data class CdKeyHistoryBean(
    val cdKey: String = "",
    val seriesId: String = "",
    val title: String? = null,
    val coverUrl: String? = null,
    val type: String? = null,
    val createTime: String? = null,
)
