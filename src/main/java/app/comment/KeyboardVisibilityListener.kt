/*
 * Detects on every global layout pass whether the soft keyboard is closed, by comparing the
 * visible display frame with the root view height. When it is closed, the comment panel's reply
 * target is cleared and the default input hint comes back.
 */
package app.comment

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Global layout listener that detects keyboard close and resets UI state.
 */
class KeyboardVisibilityListener(
    val decorView: View,
    val commentPanel: CommentPanel,
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val rect = Rect()
        decorView.getWindowVisibleDisplayFrame(rect)
        val screenHeight = decorView.rootView.height
        // The keyboard counts as closed when less than 15% of the root height lies below the
        // visible frame. Example: root 2000 px and frame bottom 1800 gives 200 < 300, so closed.
        // Only a reply target set since is reset: setting the hint lays the input out again, so
        // setting it on every pass would start the next pass (a layout loop).
        if (screenHeight - rect.bottom < screenHeight * 0.15 && commentPanel.rootId.isNotEmpty()) {
            // Keyboard closed — reset input hint and root comment id
            commentPanel.rootId = ""
            commentPanel.inputEdit.hint = commentPanel.activity.getString(2131886298)
        }
    }
}
