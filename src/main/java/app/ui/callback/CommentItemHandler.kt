/*
 * Handles actions on reply entries of a comment: replying, liking and pinning, with kinds as
 * listed in the comment on invoke.
 */
package app.ui.callback

import app.keyboard.KeyboardUtils
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.ui.popup.CommentDialog

internal class CommentItemHandler(
    private val dialog: CommentDialog,
    private val kind: Int
) : (CommentListBean, Any?) -> Unit {
    /**
     * Kind 0 prepares a reply, kind 1 records likeCommentId and calls likeComment, and other
     * kinds set the pin state and reload.
     */
    override fun invoke(p1: CommentListBean, p2: Any?) {
        when (kind) {
            0 -> {
                // The reply target is stored in replyToId, which is a separate field from the
                // replyTargetId set by row taps.
                dialog.isReplyAction = true
                dialog.replyToId = p1.commentId
                dialog.etContent.hint = "@${p1.nickname}"
                KeyboardUtils.showKeyboard(dialog.etContent)
            }
            1 -> {
                // With isReplyAction true, the like result is published through likeStateLiveData
                // instead of editing a list row.
                dialog.isReplyAction = true
                dialog.likeCommentId = p1.commentId
                CommentDialog.getViewModel(dialog).likeComment(p1.commentId)
            }
            else -> {
                // The second argument must be a Boolean, and the cast throws otherwise.
                dialog.commentListAdapter.setPinned(p1, p2 as Boolean)
                // Resetting to page 1 makes the reload replace the list, so the new pin order
                // shows from the top.
                dialog.pageIndex = 1
                dialog.getData()
            }
        }
    }
}
