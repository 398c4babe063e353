package com.talvatro.tianju.network.bean

/**
 * 分集数据
 */
data class EpisodeDataBean(
    val episodeId: String = "",
    val episodeNumber: Int = 0,
    val playCount: Int = 0,
    val likeCount: Int = 0,
    val commentCount: Int = 0,
)
