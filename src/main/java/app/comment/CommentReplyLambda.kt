/*
 * Handles comment actions, with kind choosing the action. Kind 0 starts a reply: it sets rootId,
 * shows an "@nickname" hint and opens the keyboard. Kind 1 likes the comment through the page view
 * model, but only for a logged-in user. Other kinds store the comment with a Boolean result and
 * reload the list from the first page. Only the last branch reads p2.
 */
package app.comment

import app.util.EditTextUtil

class CommentReplyLambda(private val kind: Int, private val owner: CommentPanel) :
    (com.talvatro.tianju.network.bean.CommentListBean, Any?) -> Unit {
    override fun invoke(p1: com.talvatro.tianju.network.bean.CommentListBean, p2: Any?) {
        when (kind) {
            0 -> {
                val commentInfo: com.talvatro.tianju.network.bean.CommentListBean = p1
                owner.pendingFlag = true
                owner.rootId = commentInfo.commentId
                // For example, nickname "Ann" gives the hint "@Ann".
                val hint = "@" + commentInfo.nickname
                owner.inputEdit.setHint(hint)
                val v = owner.inputEdit
                EditTextUtil.showKeyboard(v)
            }
            1 -> {
                val commentInfo: com.talvatro.tianju.network.bean.CommentListBean = p1
                // If the user is not logged in, pendingFlag and replyTarget stay unchanged and no
                // like is sent.
                if (owner.ensureLoggedIn()) {
                    owner.pendingFlag = true
                    owner.replyTarget = commentInfo.commentId
                    owner.pageViewModel.likeComment(commentInfo.commentId)
                }
            }
            else -> {
                val commentInfo: com.talvatro.tianju.network.bean.CommentListBean = p1
                // Any p2 that is not a Boolean throws ClassCastException before the store is
                // touched.
                val result = p2 as Boolean
                owner.commentAdapter.setPinned(commentInfo, result)
                // pageNumber is reset before loadNextPage so the reload starts again at page 1.
                owner.pageNumber = 1
                owner.loadNextPage()
            }
        }
    }
}
