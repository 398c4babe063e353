package com.talvatro.tianju.network.bean

/**
 * 举报原因
 */
data class CommentReportReasonBean(
    val value: Int = 0,
    val label: String = "",
)
