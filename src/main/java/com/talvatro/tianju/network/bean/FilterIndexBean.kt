package com.talvatro.tianju.network.bean

/**
 * 筛选分组：key is the query key, multiple allows several values.
 */
data class FilterIndexBean(
    val key: String = "",
    val title: String = "",
    val multiple: Boolean = false,
    val options: List<FilterOptionBean> = emptyList(),
)
