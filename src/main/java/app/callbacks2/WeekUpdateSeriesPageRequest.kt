/*
 * Identifies one page of series updates for a given query date.
 */
package app.callbacks2

data class WeekUpdateSeriesPageRequest(
    val queryDate: String,
    val pageNum: Int
)
