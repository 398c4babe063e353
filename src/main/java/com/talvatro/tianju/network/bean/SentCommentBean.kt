package com.talvatro.tianju.network.bean

/**
 * 我发出的评论。A non-blank parentId other than "0" marks a reply; targetId is the episode it was
 * left on.
 */
data class SentCommentBean(
    val commentId: String = "",
    val parentId: String? = null,
    val nickname: String? = null,
    val avatar: String? = null,
    val content: String? = null,
    val createTime: String? = null,
    val seriesId: String? = null,
    val seriesName: String? = null,
    val seriesVo: SeriesVo? = null,
    val targetId: String? = null,
)
