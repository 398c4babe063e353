package app.format

import com.talvatro.tianju.network.bean.UserInfoBean
import java.math.BigDecimal
import java.math.BigInteger

/**
 * Formats a user's coin balance for display: trailing zeros dropped ("12.50" shows "12.5"), zero at
 * any scale and a missing or unparsable balance show "0".
 */
object BalanceFormatter {

    @JvmStatic
    fun format(user: UserInfoBean): String =
        user.coinsBalance?.trim()?.toBigDecimalOrNull()
            ?.let { if (it.signum() == 0) BigDecimal(BigInteger.ZERO, 0) else it.stripTrailingZeros() }
            ?.toPlainString() ?: "0"
}
