package com.talvatro.tianju.network.param

/**
 * 发表评论：on an episode (contentId) or on a creator (creatorUserId).
 */
data class PublishCommentParam(
    val content: String,
    val contentId: String? = null,
    val creatorUserId: String? = null,
)
