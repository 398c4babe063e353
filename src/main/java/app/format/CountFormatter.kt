package app.format

import android.content.Context
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Short counts for lists outside Chinese locales: up to 999 as is, then one decimal cut (not
 * rounded) in thousands or millions, e.g. 1250 gives "1.2K", 2000 gives "2K", 3400000 gives "3.4M".
 */
object CountFormatter {
    fun formatCompact(context: Context, value: Int): String {
        val (divisor, unit) = when {
            value >= 1_000_000 -> 1_000_000L to "M"
            value >= 1_000 -> 1_000L to "K"
            else -> return value.toString()
        }
        return BigDecimal.valueOf(value.toLong())
            .divide(BigDecimal.valueOf(divisor), 1, RoundingMode.DOWN)
            .stripTrailingZeros()
            .toPlainString() + unit
    }
}
