package com.talvatro.tianju.network.bean

/**
 * 剧集标签
 */
data class VideoSeriesTagBean(
    val tagId: String = "",
    val tagName: String = "",
)
