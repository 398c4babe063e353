package com.talvatro.tianju.network.bean

/**
 * 首页栏目：a named column and the series it lists.
 */
data class SeriesListBeanX(
    val columnId: String = "",
    val columnName: String = "",
    val iconUrl: String? = null,
    val type: String = "",
    val seriesVos: List<SeriesVo> = emptyList(),
    /** How the home page lays the column out: grid, horizontal, overlay, vertical or rankings. */
    val layout: String = "",
    /** The column's rankings when its layout is rankings. */
    val rankings: List<HomeRankinBean>? = null,
    /** The path of the column's full list, and its query parameters as JSON (e.g. orderByColumn). */
    val url: String? = null,
    val parameter: String? = null,
)
