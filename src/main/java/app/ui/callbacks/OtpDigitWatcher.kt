/*
 * Watches one field of the email OTP code row, moving focus ahead as characters arrive and
 * submitting once the code is complete. The index is this field's position in the activity's
 * codeFields.
 */
package app.ui.callbacks

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.talvatro.tianju.ui.activity.EmailVerificationActivity

class OtpDigitWatcher(
    private val field: EditText,
    private val index: Int,
    private val activity: EmailVerificationActivity
) : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, before: Int, after: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(editable: Editable?) {
        field.text?.let {
            // The last field has no successor, so it keeps focus.
            if (it.length == 1 && index < activity.codeFields.lastIndex) {
                activity.codeFields[index + 1].requestFocus()
            }
        }
        activity.updateSubmitButton()
        // This runs after every edit, so any later edit that leaves the code full length submits
        // it again.
        if (activity.code.length == activity.codeFields.size) {
            activity.submit()
        }
    }
}
