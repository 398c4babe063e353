/*
 * Suspend request body that turns the page parameter into a query map and fetches the series list.
 */
package app.viewmodel

import app.feed.ApiClient
import app.cover.AppUtils
import com.talvatro.tianju.network.param.PageRequestParam

class PageRequestFetcher(
    val param: PageRequestParam,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? =
        ApiClient.api().getSeriesList(AppUtils.toParamMap(param))
}
