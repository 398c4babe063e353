package com.talvatro.tianju.network.bean

/**
 * 我的消息。isRead 0 is unread; targetExtra is JSON text describing the target. A comment message
 * also names the comment, its parent and the root comment of its thread.
 */
data class MyMessageBean(
    val messageId: String = "",
    val messageType: Int = 0,
    val title: String? = null,
    val content: String = "",
    val createTime: String = "",
    val isRead: Int = 0,
    val targetType: String? = null,
    val targetId: String = "",
    val targetExtra: String? = null,
    val episodeId: String? = null,
    val fromUserId: String? = null,
    val fromNickname: String? = null,
    val fromAvatar: String? = null,
    val seriesVo: SeriesVo? = null,
    val commentId: String? = null,
    val parentId: String? = null,
    val rootCommentId: String? = null,
)
