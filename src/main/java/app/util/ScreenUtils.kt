package app.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources
import android.view.View
import app.keyboard.KeyboardUtils
import java.io.File

/**
 * Screen sizes from the system display, the soft keyboard of an input, copying text to the clipboard,
 * and a root check.
 */
object ScreenUtils {

    /** dp to whole pixels at the display's density, rounding half up. */
    @JvmStatic
    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dpToPx(dp: Int): Int = dpToPx(dp.toFloat())

    @JvmStatic
    fun dp2px(dp: Float): Int = dpToPx(dp)

    /** The display's height in pixels. */
    @JvmStatic
    fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    /** Puts text on the clipboard as plain text. */
    @JvmStatic
    fun copyText(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
    }

    @JvmStatic
    fun showKeyboard(view: View) = KeyboardUtils.showSoftInput(view)

    @JvmStatic
    fun hideKeyboard(view: View) = KeyboardUtils.hideKeyboard(view)

    /**
     * Whether the device looks rooted: a build signed with test keys, or an su binary in one of the
     * usual places.
     */
    @JvmStatic
    fun isRooted(): Boolean {
        if (android.os.Build.TAGS?.contains("test-keys") == true) return true
        val paths = arrayOf(
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/app/Superuser.apk",
            "/data/local/xbin/su", "/data/local/bin/su", "/data/local/su", "/su/bin/su",
        )
        return paths.any { File(it).exists() }
    }
}
