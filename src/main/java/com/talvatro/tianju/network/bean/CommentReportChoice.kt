package com.talvatro.tianju.network.bean

/**
 * One selectable report reason: the report type, the specific reason within it and the label
 * shown. Only selected changes.
 */
data class CommentReportChoice(
    val reportType: Int,
    val specificReason: Int,
    val label: String,
    var selected: Boolean = false,
)
