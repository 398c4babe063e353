package w2

import com.talvatro.tianju.network.bean.PaymentChannelGroupBean
import com.talvatro.tianju.ui.helper.CurrencyOption
import java.util.Locale

/** The payment channel groups as the recharge screens show them: currency tabs and a default group. */
object PaymentChannelUtils {

    /**
     * A group's currency tabs: its channels, in sortOrder, grouped by their currency (cashType,
     * upper case), each tab in the order its currency first appears. Channels without a currency
     * share one tab with a blank code.
     */
    fun getCountryTabs(group: PaymentChannelGroupBean): List<CurrencyOption> =
        group.channels.orEmpty()
            .sortedBy { it.sortOrder }
            .groupBy { it.cashType?.trim()?.uppercase(Locale.ROOT).orEmpty() }
            .map { (code, channels) -> CurrencyOption(code, channels) }

    /**
     * The group to open for a currency code: the first whose channels take that currency (CNY is
     * paid in HKD) or whose region is that code, else the first group; -1 when there are none.
     */
    fun indexForCountry(countryCode: String?, groups: List<PaymentChannelGroupBean>): Int {
        if (groups.isEmpty()) return -1
        val normalized = countryCode?.trim()?.uppercase(Locale.ROOT).orEmpty()
        val code = if (normalized == "CNY") "HKD" else normalized
        if (code.isBlank()) return 0
        val index = groups.indexOfFirst { group ->
            group.region?.trim().equals(code, ignoreCase = true) ||
                group.channels.orEmpty().any { it.cashType?.trim().equals(code, ignoreCase = true) }
        }
        return if (index >= 0) index else 0
    }
}
