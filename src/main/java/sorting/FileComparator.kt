package sorting

import com.talvatro.tianju.network.bean.CoinPackageBean
import com.talvatro.tianju.network.bean.PopupBean
import com.talvatro.tianju.network.bean.SeriesRewardGiftBean
import com.talvatro.tianju.network.bean.SeriesRewardRankingBean

/**
 * Orders list entries; kind picks what is compared. Kind 13: strings in natural order. Kind 17:
 * coin packages by price, lowest first, packages without a readable price last. Kind 23:
 * series reward ranking entries by rank, lowest first, entries without a rank last. Kind 26:
 * notice popups by sort, lowest first. Kind 28: reward gifts by price in points, cheapest first,
 * then by gift id.
 */
class FileComparator(val kind: Int) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        return when (kind) {
            13 -> (a as String).compareTo(b as String)
            17 -> nullsLast<java.math.BigDecimal>().compare(
                (a as CoinPackageBean).price.trim().toBigDecimalOrNull(),
                (b as CoinPackageBean).price.trim().toBigDecimalOrNull(),
            )
            23 -> {
                val first = (a as SeriesRewardRankingBean).rank ?: Int.MAX_VALUE
                val second = (b as SeriesRewardRankingBean).rank ?: Int.MAX_VALUE
                first.compareTo(second)
            }
            26 -> (a as PopupBean).sort.compareTo((b as PopupBean).sort)
            28 -> compareValuesBy(a as SeriesRewardGiftBean, b as SeriesRewardGiftBean, { it.points }, { it.giftId })
            else -> throw IllegalStateException("FileComparator kind $kind compares nothing")
        }
    }
}
