/*
 * Fetches one page of series for a date range, either loading the week update dates first or
 * reusing the range held in the shared holder.
 */
package app.viewmodel

import app.feed.ApiClient
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.WeekUpdateDateBean
import com.talvatro.tianju.network.param.HomeUpdatesDateRange

class DateRangeLoader(
    val reloadDates: Boolean,
    val holder: DateRangeHolder,
    val requestId: Int,
    val page: Int,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        val resolvedRange = if (reloadDates) loadDateRange() else holder.dateRange
        // Only the newest request stores its range, so a slower older call cannot overwrite a
        // newer one; this call still uses its own range.
        if (requestId == holder.latestRequestId) {
            holder.dateRange = resolvedRange
        }
        // A missing range gives an empty page with code 200 and makes no network call; otherwise
        // it asks for 20 items of the given page.
        return if (resolvedRange == null) BaseResponse(200, "", BasePageResponse(0, emptyList<Any?>())) else ApiClient.api().getSeriesList(resolvedRange.toQueryMap(page, 20, "manju"))
    }

    private suspend fun loadDateRange(): HomeUpdatesDateRange? {
        val response = ApiClient.api().getWeekUpdateDates()
        // A non-200 code throws with the server message, so the error reaches the request runner
        // instead of an empty range.
        if (response.code != 200) {
            throw IllegalStateException(response.msg.toString())
        }
        // Null data is treated as no dates, and the range is built from that empty list.
        val dates: List<WeekUpdateDateBean> = response.data ?: emptyList()
        return HomeUpdatesDateRange.fromDateValues(dates.map { it.paramDate })
    }
}
