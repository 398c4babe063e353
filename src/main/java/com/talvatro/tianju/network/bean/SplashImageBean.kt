package com.talvatro.tianju.network.bean

/**
 * 启动页图片，optionally linked to a series.
 */
data class SplashImageBean(
    val imgUrl: String? = null,
    val seriesId: String? = null,
)
