package com.talvatro.tianju.network.bean

/**
 * 数据范围：a named time span, start and end as text.
 */
data class CreatorDataScopeBean(
    val name: String? = null,
    val startTime: String? = null,
    val endTime: String? = null,
)
