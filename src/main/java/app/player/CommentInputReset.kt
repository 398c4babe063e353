/*
 * Runs a no-argument callback on a CommentInputController, with the action picked by kind. Kind 0
 * marks the input as expanded and then scrolls to the pending comment. Any other kind clears the
 * reply state, empties the input box, restores the default hint and reports the dismissal.
 */
package app.player

import android.text.Editable
import app.util.ScreenUtils
import com.talvatro.tianju.R

/** 评论输入相关回调：kind 0 标记展开并滚动，其余重置输入框。 */
class CommentInputReset(
    val owner: CommentInputController,
    val kind: Int,
) : Function0<Unit> {
    override fun invoke() {
        val self = owner
        when (kind) {
            0 -> {
                // The flag is set before the scroll call, so the scroll runs with wasExpanded
                // already true.
                self.wasExpanded = true
                CommentInputController.scrollToPendingComment(self)
            }
            else -> {
                val loadJobStub = self.loadJob
                if (loadJobStub != null) {
                    loadJobStub.e(null)
                }
                self.pendingScroll = null
                self.commentAdapter.loadMoreState.reset()
                val editText = self.inputEdit
                ScreenUtils.hideKeyboard(editText)
                // Clearing focusCommentId undoes the reply target that CommentSelectionAction kind
                // 0 stores. The "@" hint it set is replaced a few lines below.
                self.focusCommentId = ""
                editText.setText(Editable.Factory.getInstance().newEditable(""))
                val evaluateText = self.activity.getString(R.string.write_comment)
                editText.hint = evaluateText
                val dismissCallbackStub = self.onDismissed
                if (dismissCallbackStub != null) {
                    val internalCommentId = true
                    // On this path the dismiss callback, when one is set, always receives true.
                    dismissCallbackStub.invoke(internalCommentId)
                }
            }
        }
    }
}
