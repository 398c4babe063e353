package login

import android.widget.EditText

object EditTextUtils {
    /** The field's text without surrounding blanks ("" when empty). */
    @JvmStatic
    fun textOf(editText: EditText): String = editText.text?.toString().orEmpty().trim()
}
