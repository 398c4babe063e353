package com.talvatro.tianju.network.bean

/**
 * 举报类型及其原因列表
 */
data class CommentReportOptionBean(
    val reportType: Int = 0,
    val reportTypeLabel: String = "",
    val reasons: List<CommentReportReasonBean> = emptyList(),
)
