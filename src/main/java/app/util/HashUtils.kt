package app.util

import java.math.BigDecimal

/** Number forms for display. */
object HashUtils {

    /** The amount without trailing zeros: 12.50 gives 12.5, 3.00 gives 3. */
    @JvmStatic
    fun normalize(value: BigDecimal): BigDecimal =
        if (value.signum() == 0) BigDecimal.ZERO else value.stripTrailingZeros()
}
