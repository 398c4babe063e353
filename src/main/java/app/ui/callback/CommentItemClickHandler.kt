/*
 * Handles taps on comment list rows. Kind 0 reads the row at the given position and switches on
 * the id of the tapped child view. One id sets replyTargetId and opens the keyboard with an
 * @nickname hint, and another records likeCommentId and requests a like. Two more ids open the
 * action sheet or call handleCommentClick. Other kinds forward comment, position and optional
 * reply position to showCommentActions.
 */
package app.ui.callback

import android.view.View
import app.keyboard.KeyboardUtils
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.ui.popup.CommentDialog

internal class CommentItemClickHandler(
    private val dialog: CommentDialog,
    private val kind: Int
) : (Any?, Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (kind) {
            0 -> {
                val view = p2 as View
                val position = (p3 as Number).toInt()
                // Clearing isReplyAction makes the later like result update this row in the list
                // instead of going to likeStateLiveData.
                dialog.isReplyAction = false
                val item = CommentDialog.getAdapter(dialog).b[position] as CommentListBean
                when (view.id) {
                    2131297781 -> {
                        dialog.replyTargetId = item.commentId
                        CommentDialog.getInputView(dialog).hint = "@${item.nickname}"
                        KeyboardUtils.showKeyboard(CommentDialog.getInputView(dialog))
                    }
                    2131297712 -> {
                        dialog.likeCommentId = item.commentId
                        CommentDialog.getViewModel(dialog).likeComment(item.commentId)
                    }
                    // A null reply position marks the action as being on a top-level comment
                    // rather than a reply.
                    2131296783 -> CommentDialog.showCommentActions(dialog, item, position, null)
                    2131296824 -> dialog.handleCommentClick(item)
                }
            }
            else -> CommentDialog.showCommentActions(dialog, p1 as CommentListBean, (p2 as Number).toInt(), p3 as Int?)
        }
    }
}
