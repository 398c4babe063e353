package com.talvatro.tianju.network.param

/**
 * 举报评论：the comment, free text, and the chosen report type and reason.
 */
data class CommentReportParam(
    val commentId: String,
    val content: String,
    val reportType: Int,
    val specificReason: Int,
)
