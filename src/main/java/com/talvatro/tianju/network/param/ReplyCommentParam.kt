package com.talvatro.tianju.network.param

/**
 * 回复评论
 */
data class ReplyCommentParam(
    val content: String,
    val parentId: String,
)
