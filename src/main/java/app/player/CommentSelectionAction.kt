/*
 * Handles actions on comment list items for a CommentInputController, picked by kind. Kind 0 turns
 * the input into a reply to the tapped comment. Kind 1 requires login and then loads that
 * comment's replies. Other kinds apply a Boolean item change and page the list again. The second
 * argument must be a Number for kinds 0 and 1 and a Boolean otherwise, or its cast throws
 * ClassCastException.
 */
package app.player

import android.widget.TextView
import app.util.ScreenUtils
import com.talvatro.tianju.network.bean.CommentListBean

/** 评论列表项回调：按 kind 区分回复、根评论操作和状态切换后刷新。 */
class CommentSelectionAction(
    val owner: CommentInputController,
    val kind: Int,
) : Function2<CommentListBean, Any, Unit> {
    override fun invoke(p1: CommentListBean, p2: Any) {
        val self = owner
        val bean = p1
        when (kind) {
            0 -> {
                (p2 as Number).toInt()
                self.keyboardOpen = true
                self.focusCommentId = bean.commentId
                val targetInput = self.inputEdit
                // A nickname "abc" gives the hint "@abc". CommentInputReset later puts the default
                // hint back.
                val replyName = "@" + bean.nickname
                targetInput.hint = replyName
                val editTextFocus: TextView = targetInput
                ScreenUtils.showKeyboard(editTextFocus)
                return
            }
            1 -> {
                (p2 as Number).toInt()
                // When login fails the method returns before any state changes.
                if (!self.ensureLoggedIn()) return
                self.keyboardOpen = true
                self.rootCommentId = bean.commentId
                self.commentViewModel.loadReplies(bean.commentId)
                return
            }
            else -> {
                p2 as Boolean
                self.commentAdapter.applyItemChange(bean, p2)
                // currentPage is reset to 1 before loadNextPage runs after the item change.
                self.currentPage = 1
                self.loadNextPage()
                return
            }
        }
    }
}
