package util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources

/**
 * Screen sizes and density conversions from the system display metrics, and copying text to the
 * clipboard.
 */
object ScreenUtils {

    /** Converts dp to whole pixels, rounding half up: 16dp at density 2.75 gives 44px. */
    fun dp2px(value: Float): Int =
        (value * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    /** The display's height in pixels. */
    fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    /** Puts text on the clipboard as plain text. */
    fun copyText(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
    }
}
