package com.talvatro.tianju.network.bean

/**
 * 反馈类型；only selected changes.
 */
data class FeedbackTypeBean(
    val dictLabel: String = "",
    val dictValue: String = "",
    var selected: Boolean = false,
)
