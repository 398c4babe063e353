/*
 * Watches one box of a multi-box verification code and, after each edit, moves focus, refreshes
 * the activity's button and submits once the activity's joined code is full.
 */
package app.ui.callbacks

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.talvatro.tianju.ui.activity.EmailVerificationActivity

/** Moves focus to the next code field and submits the code once every field is filled. */
class CodeFieldWatcher(
    val editText: EditText,
    val index: Int,
    val activity: EmailVerificationActivity
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable?) {
        // Focus moves only when this box holds exactly one character and is not the last box, so
        // clearing a box keeps focus where it is.
        if (editText.text?.length == 1 && index < activity.codeFields.lastIndex) {
            activity.codeFields[index + 1].requestFocus()
        }
        activity.updateButtonState()

        val code = activity.getCode()
        // With six boxes, the code is submitted only when its length reaches six.
        if (code.length == activity.codeFields.size) {
            activity.submitCode()
        }
    }

}
