/*
 * Loads one page of weekly updates. When asked to, it first refreshes the date range from the
 * server; otherwise it uses the range cached on the model. It then queries the series list with
 * that range.
 */
package app.callbacks2

import app.api.ApiClient
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.param.HomeUpdatesDateRange

internal suspend fun fetchWeekUpdates(
    shouldFetchDates: Boolean,
    model: DailyNewViewModel,
    requestTag: Int,
    page: Int,
): BaseResponse<*> {
    var range = model.dateRange

    if (shouldFetchDates) {
        val dateResp = ApiClient.service().getWeekUpdateDates()
        // A non-200 code throws IllegalStateException carrying the server message. A null data
        // list is treated as an empty one.
        if (dateResp.code != 200) {
            error(dateResp.msg)
        }
        range = HomeUpdatesDateRange.fromDateValues(
            (dateResp.data ?: emptyList()).map { dto -> dto.paramDate }
        )
        // если пришёл более свежий запрос — не пишем устаревший range
        if (requestTag == model.requestId) {
            model.dateRange = range
        }
    }

    if (range == null) {
        // нет данных — возвращаем пустую страницу
        return BaseResponse(
            code = 200,
            msg = "",
            data = BasePageResponse(
                0,
                emptyList<Any>(),
            )
        )
    }

    // Pages hold a fixed 20 items. This request still uses its own fresh range, even when a newer
    // request owns the model's range.
    return ApiClient.service().getSeriesList(
        range.toQueryMap(
            page,
            20,
            "manju",
        )
    )
}
