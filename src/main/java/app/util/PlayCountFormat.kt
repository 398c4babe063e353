package app.util

import android.content.Context
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * A play count for a card's summary line: up to 9999 as is; above, cut down to one decimal in
 * units of 10,000 ("w") for Chinese, and of thousands (K) or millions (M) otherwise. For example
 * 12345 gives "1.2w" or "12.3K".
 */
fun formatPlayCount(context: Context, count: Int): String {
    if (count < 10_000) return count.coerceAtLeast(0).toString()
    fun cut(unit: Long): String =
        BigDecimal.valueOf(count.toLong()).divide(BigDecimal.valueOf(unit), 1, RoundingMode.DOWN)
            .stripTrailingZeros().toPlainString()
    return if (context.resources.configuration.locales[0].language == "zh") {
        cut(10_000) + "w"
    } else if (count < 1_000_000) {
        cut(1_000) + "K"
    } else {
        cut(1_000_000) + "M"
    }
}
