package com.talvatro.tianju.network.bean

/**
 * 评论。isLike and isPinned are 0/1 flags; level 1 is a root comment, 2 a reply and 3 a reply to
 * a reply. likeCount, isLike, isPinned and replies change as the user acts on the list.
 */
data class CommentListBean(
    val commentId: String = "",
    val parentId: String? = null,
    val contentId: String? = null,
    val userId: String? = null,
    val nickname: String = "",
    val avatar: String? = null,
    val content: String? = null,
    val createTime: String? = null,
    val level: Int = 1,
    val replyCount: Int = 0,
    val replyToUserId: String? = null,
    val replyToNickname: String? = null,
    val isCreatorReply: Int = 0, // 是否有创作者回复 0否 1是
    var likeCount: Int = 0,
    var isLike: Int = 0,
    var isPinned: Int = 0,
    var replies: MutableList<CommentListBean>? = null,
) {
    fun hasCreatorReply(): Boolean = isCreatorReply == 1
}

fun CommentListBean.displayNickname(): String = nickname

fun CommentListBean.displayContent(): String = content.orEmpty()

fun CommentListBean.displayAvatar(): String = avatar.orEmpty()

fun CommentListBean.displayCreateTime(): String = createTime.orEmpty()

fun CommentListBean.displayUserId(): String = userId.orEmpty()

/** 被回复的评论：a reply targets its parent, a root comment itself. */
fun CommentListBean.displayTargetId(): String = parentId?.takeIf { it.isNotBlank() && it != "0" } ?: commentId

fun CommentListBean.displayReplyToNickname(): String = replyToNickname.orEmpty()

fun String?.orEmptySafe(): String = this ?: ""
