/*
 * Pairs one feedback entry with its replies; the reply list and its entries may each be null.
 */
package com.talvatro.tianju.network.bean

/**
 * 反馈详情：the feedback and its replies.
 */
data class FeedbackDetailBean(
    val feedback: FeedbackMyBean? = null,
    val replies: List<Reply?>? = null,
) {
    /**
     * One reply on the feedback; attachUrl may be null or hold null entries.
     */
    data class Reply(
        val userId: String? = null,
        val content: String = "",
        val attachUrl: List<String?>? = null,
        val createTime: String = "",
    )
}
