package com.talvatro.tianju.network.bean

/**
 * 创作者统计项
 */
data class CreatorStatisticItemBean(
    val title: String? = null,
    val value: Long = 0,
)
