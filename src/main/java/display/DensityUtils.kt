package display

import android.content.Context

/** Density conversions and screen sizes of a context's display. */
object DensityUtils {

    /** Converts dp to whole pixels, rounding half up. */
    fun dp2px(context: Context, value: Float): Int =
        (value * context.resources.displayMetrics.density + 0.5f).toInt()

    /** The display's height in pixels. */
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
