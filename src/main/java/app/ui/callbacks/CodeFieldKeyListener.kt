/*
 * Moves focus backwards through the verification code boxes: Delete pressed in an empty box jumps
 * to the previous box and selects its text, so the next Delete erases it.
 */
package app.ui.callbacks

import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import com.talvatro.tianju.ui.activity.EmailVerificationActivity

class CodeFieldKeyListener(
    private val field: EditText,
    private val index: Int,
    private val activity: EmailVerificationActivity
) : View.OnKeyListener {
    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        // Box 0 has no previous box, and a box that still has text keeps focus so its own
        // character is deleted.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN && field.text.isNullOrEmpty() && index > 0) {
            activity.codeFields[index - 1].requestFocus()
            activity.codeFields[index - 1].selectAll()
        }
        // Always false, so the key still reaches the field's default handling.
        return false
    }
}
