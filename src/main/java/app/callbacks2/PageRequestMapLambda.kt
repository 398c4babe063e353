/*
 * Invoking it runs getGuessYouSeries with the paging parameters, which AppUtils first converts
 * into a property map.
 */
package app.callbacks2

import app.api.ApiClient
import app.cover.AppUtils
import com.talvatro.tianju.network.param.PageRequestParam

class PageRequestMapLambda(private val params: PageRequestParam) {
    suspend operator fun invoke() = ApiClient.getService().getGuessYouSeries(AppUtils.toPropertyMap(params))
}
