/*
 * Sends a pin or unpin request for the popup's comment once canSubmit passes. Before the request
 * it sets pinRequesting and disables the switch and row, leaving the outcome to
 * CommentPinResultCallback. A blank commentId skips the request and reports false directly.
 * Otherwise both forwarders, kinds 3 and 4, pass their value as a Boolean to that same callback.
 */
package app.ui.callback

import app.callbacks2.FetchByFlagLambda
import app.callbacks2.ResultForwarder
import request.RequestHelper
import com.talvatro.tianju.ui.popup.CommentActionBottomPopup

internal class PinCommentAction(
    private val popup: CommentActionBottomPopup,
    private val pinned: Boolean
) : () -> Unit {
    override fun invoke() {
        if (!popup.canSubmit()) return
        popup.pinRequesting = true; popup.pinSwitch.isEnabled = false; popup.pinRow.isEnabled = false
        val vm = CommentActionBottomPopup.getViewModel(popup)
        val cid = popup.comment.commentId
        val ui = CommentPinResultCallback(popup, pinned)
        // Each forwarded value is cast to Boolean, so a value of any other type throws instead of
        // reaching the callback.
        if (cid.isBlank()) ui.invoke(false) else RequestHelper.launchRequest(vm, FetchByFlagLambda(pinned, cid), ResultForwarder({ ui(it as Boolean) }, 3), ResultForwarder({ ui(it as Boolean) }, 4))
    }
}
