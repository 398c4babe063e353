package app.util

import android.content.res.Resources
import android.view.View
import app.keyboard.KeyboardUtils
import java.io.File

/** Screen sizes from the system display, the soft keyboard of an input, and a root check. */
object ScreenUtils {

    /** dp to whole pixels at the display's density, rounding half up. */
    @JvmStatic
    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dpToPx(dp: Int): Int = dpToPx(dp.toFloat())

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
