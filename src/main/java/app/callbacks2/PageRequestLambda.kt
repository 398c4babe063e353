/*
 * Invoking it runs getComments with the paging parameters, which AppUtils first converts into a
 * property map.
 */
package app.callbacks2

import app.api.ApiClient
import app.cover.AppUtils
import com.talvatro.tianju.network.param.PageRequestParam

class PageRequestLambda(private val params: PageRequestParam) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.getService().getComments(AppUtils.toPropertyMap(params))
}
