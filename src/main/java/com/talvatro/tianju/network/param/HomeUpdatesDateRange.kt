/*
 * Builds home-updates paging queries from date strings and checks strings for a strict yyyy-MM-dd
 * prefix.
 */
package com.talvatro.tianju.network.param

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale

internal data class HomeUpdatesDateRange(
    val beginCreateTime: String,
    val endCreateTime: String,
) {
    fun toQueryMap(pageNum: Int, pageSize: Int, type: String): HashMap<String, String> {
        // Non-positive paging values throw IllegalArgumentException.
        require(pageNum > 0 && pageSize > 0)
        return hashMapOf(
            "beginCreateTime" to beginCreateTime,
            "endCreateTime" to endCreateTime,
            "pageNum" to pageNum.toString(),
            "pageSize" to pageSize.toString(),
            "type" to type,
        )
    }

    companion object {
        fun fromDateValues(values: Iterable<String>): HomeUpdatesDateRange? {
            // Blank values are dropped and repeats keep their first position, with no sorting, so
            // a, b, a gives begin a and end b; if every value is blank the result is null.
            val uniqueDates = values
                .mapNotNull { it.takeIf { value -> value.isNotBlank() } }
                .distinct()
                .takeIf { it.isNotEmpty() }
                ?: return null

            return HomeUpdatesDateRange(
                beginCreateTime = uniqueDates.first(),
                endCreateTime = uniqueDates.last(),
            )
        }
    }
}

internal fun String?.homeUpdatesDisplayDate(): String? {
    val date = this.orEmpty().trim().take(10)
    // Only the first ten trimmed characters are checked, so any trailing time is dropped; null
    // becomes empty and fails here.
    if (!date.matches(Regex("\\d{4}-\\d{2}-\\d{2}"))) return null

    val parsePosition = ParsePosition(0)
    val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { isLenient = false }
    val parsed = formatter.parse(date, parsePosition)
    // Non-lenient parsing rejects strings that match the pattern but are impossible, such as month
    // 13.
    return date.takeIf { parsed != null && parsePosition.index == date.length }
}
