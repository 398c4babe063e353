package com.talvatro.tianju.network.bean

/**
 * 标记记录
 */
data class MarkBean(
    val id: String = "",
    val seriesId: String? = null,
    val createTime: String? = null,
)
