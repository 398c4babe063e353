package com.talvatro.tianju.network.bean

/**
 * 媒体文件
 */
data class MediaFile(
    val id: String? = null,
    val mediaId: String? = null,
)
