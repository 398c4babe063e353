package com.talvatro.tianju.network.bean

/**
 * 播放凭证
 */
data class GetPlayAuthBean(
    val videoId: String = "",
    val playAuth: String = "",
)
