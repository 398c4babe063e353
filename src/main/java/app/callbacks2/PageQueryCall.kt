/*
 * Fetches hot series, flattening the PageRequestParam into a property map for the service call.
 */
package app.callbacks2

import app.api.ApiClient
import app.cover.AppUtils
import com.talvatro.tianju.network.param.PageRequestParam

class PageQueryCall(private val param: PageRequestParam) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().getHotSeries(AppUtils.toPropertyMap(param))
}
