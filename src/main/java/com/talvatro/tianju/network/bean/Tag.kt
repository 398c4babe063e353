package com.talvatro.tianju.network.bean

/**
 * 剧集标签
 */
data class Tag(
    val id: String? = null,
    val name: String? = null,
)
