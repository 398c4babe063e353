package n5

import android.content.Context

/** Density conversions and screen sizes of a context's display. */
object DimenUtil {

    /** Converts dp to whole pixels, rounding half up. */
    fun dp(context: Context, value: Float): Int =
        (value * context.resources.displayMetrics.density + 0.5f).toInt()

    /** The display's width in pixels. */
    fun screenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
