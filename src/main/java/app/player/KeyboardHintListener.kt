package app.player

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

import com.talvatro.tianju.R

class KeyboardHintListener(val decorView: View, val host: CommentSheet) : ViewTreeObserver.OnGlobalLayoutListener {
  override fun onGlobalLayout() {
    val rect = Rect()
    decorView.getWindowVisibleDisplayFrame(rect)
    // Keyboard is closed: drop the reply target and restore the default hint
    if (decorView.rootView.height - rect.bottom < decorView.rootView.height * 0.15) {
      // For example, root 2000 px with visible bottom 1800 leaves a gap of 200, which is below 300
      // (15%), so the keyboard counts as closed.
      host.focusCommentId = ""
      host.inputEdit.hint = host.activity.getString(R.string.comment_input_hint)
    }
  }
}
