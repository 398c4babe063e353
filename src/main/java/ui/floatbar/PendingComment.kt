package ui.floatbar

import com.talvatro.tianju.network.bean.CommentListBean

/**
 * A comment the sheet was opened to show, with the page it sits on: the comments loaded so far,
 * the total count and the next page to fetch, the root comment of its thread and, when the target
 * is a reply, the reply pages up to it with the thread's reply total and the reply's id.
 */
data class PendingComment(
    val comments: MutableList<CommentListBean>,
    val total: Int,
    val nextPage: Int,
    val rootComment: CommentListBean,
    val replies: List<List<CommentListBean>>,
    val replyTotal: Int,
    val targetReplyId: String,
) {
    /** The root comment of the thread. */
    val comment: CommentListBean get() = rootComment

    val bean: CommentListBean get() = rootComment

    /** The id of the comment to show: the reply when one is targeted, else the root. */
    val commentId: String get() = targetReplyId.ifBlank { rootComment.commentId }
}
