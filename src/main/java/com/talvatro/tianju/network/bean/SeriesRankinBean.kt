package com.talvatro.tianju.network.bean

/**
 * 榜单：rankKey names the list, url loads it; only selected changes.
 */
data class SeriesRankinBean(
    val rankKey: String = "",
    val name: String = "",
    val url: String = "",
    var selected: Boolean = false,
)
