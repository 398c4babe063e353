/*
 * Controls comment input focus, with kind choosing the action. Kind 0 marks focus as pending and
 * scrolls to the focused comment. Other kinds close the input: they cancel any running comment
 * job, clear the focused comment, the draft and the reply root, empty the text, restore the
 * default hint and call onHidden with true.
 */
package app.comment

import android.text.Editable
import app.util.EditTextUtil

class InputResetLambda(private val kind: Int, private val owner: CommentPanel) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                owner.focusPending = true
                CommentPanel.scrollToFocusedComment(owner)
            }
            else -> {
                // When commentJob is null, the safe call skips the cancel.
                owner.commentJob?.cancel(null)
                owner.focusedCommentId = null
                owner.commentStore.draftState.reset()
                val v = owner.inputEdit
                EditTextUtil.hideKeyboard(v)
                owner.rootId = ""
                v.setText(Editable.Factory.getInstance().newEditable(""))
                v.setHint(owner.activity.getString(2131886298))
                owner.onHidden?.invoke(true)
            }
        }
    }
}
