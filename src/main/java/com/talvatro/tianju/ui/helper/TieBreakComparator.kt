/*
 * Orders items with a delegate comparator and, only when it reports a tie, falls back to a second
 * rule chosen by kind. Kind 0 ranks series by their last update time, most recent first, using a
 * map of version info. Any other kind keeps comments in the order recorded in a CommentOrder. The
 * lookup must match the kind, a Map for 0 and a CommentOrder otherwise, or the cast throws
 * ClassCastException.
 */
package com.talvatro.tianju.ui.helper

import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.bean.SeriesListBean

import java.util.Comparator

class TieBreakComparator<T>(
    val delegate: Comparator<T>,
    val lookup: Any,
    val kind: Int
) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val primary = delegate.compare(o1, o2)
        if (primary != 0) return primary
        return when (kind) {
            // Series ties: the more recently updated ongoing series first, completed series count as 0.
            0 -> {
                val versions = lookup as Map<String, VersionInfo?>
                // o2 supplies the first argument of compareValues so the order is descending: if
                // o1 was updated at 5 and o2 at 9, compareValues(9, 5) is positive and o1 sorts
                // after o2.
                val itemA = o2 as SeriesListBean
                val updatedAtA = if (itemA.serializationStatus == "completed") {
                    0L
                } else {
                    versions[itemA.seriesId]?.updatedAt ?: 0L
                }
                val itemB = o1 as SeriesListBean
                val updatedAtB = if (itemB.serializationStatus == "completed") {
                    0L
                } else {
                    versions[itemB.seriesId]?.updatedAt ?: 0L
                }
                compareValues(updatedAtA, updatedAtB)
            }
            // Comment ties: keep the recorded order, comments without a position go last.
            else -> {
                val order = lookup as CommentOrder
                // Missing positions become MAX_VALUE so they sort after every recorded one, and
                // two missing comments tie at 0.
                val positionA = order.positions[(o1 as CommentListBean).commentId] ?: Int.Companion.MAX_VALUE
                val positionB = order.positions[(o2 as CommentListBean).commentId] ?: Int.Companion.MAX_VALUE
                compareValues(positionA, positionB)
            }
        }
    }
}
