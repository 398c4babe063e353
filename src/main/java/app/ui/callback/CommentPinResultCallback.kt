/*
 * Applies the result of a pin request. Controls are always unlocked, but the comment, the listener
 * and the switch change only on success, and onPinChanged is skipped once the activity is
 * destroyed.
 */
package app.ui.callback

import com.talvatro.tianju.ui.popup.CommentActionBottomPopup

internal class CommentPinResultCallback(private val popup: CommentActionBottomPopup,private val pinned: Boolean) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        popup.pinRequesting = false
        popup.pinSwitch.isEnabled = true
        popup.pinRow.isEnabled = true
        if (success) {
            // isPinned is stored as an Int, 1 for pinned and 0 for not.
            popup.comment.isPinned = if (pinned) 1 else 0
            if (!popup.activity.isDestroyed) {
                popup.onPinChanged.invoke(popup.comment, pinned)
            }
            popup.pinSwitch.isChecked = pinned
        }
    }
}
