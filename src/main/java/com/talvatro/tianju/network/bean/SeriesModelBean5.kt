package com.talvatro.tianju.network.bean

/**
 * 剧集列表项
 */
data class SeriesModelBean5(
    val seriesId: String = "",
    val title: String? = null,
    val coverUrl: String? = null,
)
