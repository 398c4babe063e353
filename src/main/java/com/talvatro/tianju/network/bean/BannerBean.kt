package com.talvatro.tianju.network.bean

/**
 * 首页 banner。type 0 opens the series seriesId.
 */
data class BannerBean(
    val id: String = "",
    val type: Int = 0,
    val title: String? = null,
    val imageUrl: String = "",
    val seriesId: String = "",
    val albumId: String? = null,
    val h5Link: String? = null,
)
