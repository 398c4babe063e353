package app.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources
import android.view.View
import app.keyboard.KeyboardUtils
import com.talvatro.tianju.ProjectApplication

/** Input helpers: the soft keyboard of an input, copying text, and dp to pixels. */
object EditTextUtil {

    @JvmStatic
    fun showKeyboard(view: View) = KeyboardUtils.showSoftInput(view)

    @JvmStatic
    fun hideKeyboard(view: View) = KeyboardUtils.hideKeyboard(view)

    /** Puts the text on the clipboard as plain text. */
    @JvmStatic
    fun copyToClipboard(text: String) {
        val clipboard = ProjectApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
    }

    /** dp to whole pixels at the display's density, rounding half up. */
    @JvmStatic
    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
