/*
 * One fetched page of series updates with its date and number.
 */
package app.callbacks2

import com.talvatro.tianju.network.bean.BasePageResponse

data class WeekUpdateSeriesPageResult(
    val queryDate: String,
    val pageNum: Int,
    val page: BasePageResponse<*>
)
