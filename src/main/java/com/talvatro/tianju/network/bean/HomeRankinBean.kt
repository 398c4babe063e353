/*
 * Holds one ranking list; only selected is mutable, and series has no default.
 */
package com.talvatro.tianju.network.bean

data class HomeRankinBean(
    val rankKey: String = "",
    val title: String = "",
    val moreUrl: String = "",
    val series: List<SeriesVo?>,
    var selected: Boolean = false
)
