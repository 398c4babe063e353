/*
 * Turns comment-list callbacks into CommentSheet actions. Kind 0 reads (adapter, clicked view,
 * position) and dispatches on the child view's id, while other kinds pass (comment, position,
 * optional Int) straight to CommentSheet.selectComment.
 */
package app.player

import android.view.View
import adapter.ItemAdapter
import app.popup.CommentActionHelper
import app.util.ScreenUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CommentListBean

// kind 0 handles child clicks in a comment row; any other kind selects a comment.
class CommentItemHandler(
    private val owner: CommentSheet,
    private val kind: Int,
) : (Any, Any, Any?) -> Unit {
    override fun invoke(p1: Any, p2: Any, p3: Any?) {
        val b = owner
        when (kind) {
            0 -> {
                // The arguments arrive untyped, so a wrong argument order fails here with a
                // ClassCastException. keyboardOpen is cleared on every child click, even for ids
                // that no branch below matches.
                val adapter = p1 as ItemAdapter; val view = p2 as View; val position = (p3 as Number).toInt(); b.keyboardOpen = false
                // position must lie within commentAdapter.data, which is indexed directly here.
                val d = b.commentAdapter.data[position] as CommentListBean
                // Reply makes the tapped comment the focus and shows its nickname after an @ in
                // the hint. Replies load only when ensureLoggedIn returns true. The more button
                // drops focus and hides the keyboard before the action popup opens.
                if (view.id == R.id.reply) { b.focusCommentId = d.commentId; b.inputEdit.hint = "@${d.nickname}"; ScreenUtils.showKeyboard(b.inputEdit) }
                else if (view.id == R.id.view_reply) { if (b.ensureLoggedIn()) { b.rootCommentId = d.commentId; b.getCommentViewModel().loadReplies(d.commentId) } }
                else if (view.id == R.id.comment) { CommentSheet.selectComment(b, d, position, null) }
                else if (view.id == R.id.more) { b.inputEdit.clearFocus(); ScreenUtils.hideKeyboard(b.inputEdit); CommentActionHelper.showActions(b.activity, d, b.commentAdapter.creatorUserId, b.onSent, CommentSelectionAction(b, 2)) }
            }
            else -> CommentSheet.selectComment(owner, p1 as CommentListBean, (p2 as Number).toInt(), p3 as Int?)
        }
    }
}
