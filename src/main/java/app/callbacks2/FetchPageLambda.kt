/*
 * Flattens a PageRequestParam into a property map with AppUtils, then requests the series list
 * using that map.
 */
package app.callbacks2

import app.api.ApiClient
import app.cover.AppUtils
import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.param.PageRequestParam

internal suspend fun fetchPage(param: PageRequestParam): BaseResponse<*> {
    return ApiClient.service().getSeriesList(AppUtils.toPropertyMap(param))
}
