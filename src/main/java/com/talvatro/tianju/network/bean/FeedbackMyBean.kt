package com.talvatro.tianju.network.bean

/**
 * 我的反馈。status 3 and 4 are closed.
 */
data class FeedbackMyBean(
    val feedbackId: String = "",
    val userId: String? = null,
    val category: String? = null,
    val categoryName: String? = null,
    val content: String = "",
    val attachUrl: List<String?>? = null,
    val status: Int = 0,
    val replyCount: Int = 0,
    val unreadCount: Int = 0,
    val createTime: String = "",
)
