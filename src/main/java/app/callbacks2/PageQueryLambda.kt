/*
 * Turns a PageRequestParam into a property map through AppUtils, then requests recommended series
 * with that map. The service result is returned untyped.
 */
package app.callbacks2

import app.api.ApiClient
import app.cover.AppUtils
import com.talvatro.tianju.network.param.PageRequestParam

internal suspend fun pageQueryLambda(param: PageRequestParam): Any? {
    val map = AppUtils.toPropertyMap(param)
    return ApiClient.service().getRecommendSeries(map)
}
