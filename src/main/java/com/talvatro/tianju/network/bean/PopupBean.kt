package com.talvatro.tianju.network.bean

/**
 * 弹框。linkTarget says how linkUrl opens.
 */
data class PopupBean(
    val popupId: Long = 0,
    val name: String = "",
    val title: String = "",
    val content: String? = null,
    val imageUrl: String? = null,
    val linkTarget: String = "",
    val linkUrl: String? = null,
    val sort: Int = 0,
    // 0 image popup, 1 text popup
    val popupType: Int = 0,
)
