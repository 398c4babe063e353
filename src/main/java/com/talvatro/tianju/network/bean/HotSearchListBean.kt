package com.talvatro.tianju.network.bean

/**
 * 热搜词条
 */
data class HotSearchListBean(
    val id: String,
    val keyword: String
)
