package com.talvatro.tianju.network.bean

/**
 * 点赞的分集。
 */
data class SeriesLikeBean(
    val seriesId: String? = null,
    val episodeId: String? = null,
    val episodeNumber: Int = 0,
    val type: String? = null,
    val title: String? = null,
    val coverUrl: String? = null,
)
