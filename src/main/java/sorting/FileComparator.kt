package sorting

import com.talvatro.tianju.network.bean.PopupBean
import com.talvatro.tianju.network.bean.SeriesRewardRankingBean

/**
 * Orders list entries; kind picks what is compared. Kind 23: series reward ranking entries by
 * rank, lowest first, entries without a rank last. Kind 13: strings in their natural order. Kind 26:
 * notice popups by their sort value, lowest first.
 */
class FileComparator(val kind: Int) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        return when (kind) {
            23 -> {
                val first = (a as SeriesRewardRankingBean).rank ?: Int.MAX_VALUE
                val second = (b as SeriesRewardRankingBean).rank ?: Int.MAX_VALUE
                first.compareTo(second)
            }
            13 -> (a as String).compareTo(b as String)
            26 -> (a as PopupBean).sort.compareTo((b as PopupBean).sort)
            else -> throw IllegalStateException("FileComparator kind $kind compares nothing")
        }
    }
}
