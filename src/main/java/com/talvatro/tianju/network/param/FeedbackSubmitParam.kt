package com.talvatro.tianju.network.param

/** 提交意见反馈 */
data class FeedbackSubmitParam(
    val category: String,
    val content: String,
    val attach: String? = null,
)
