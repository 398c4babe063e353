package app.viewmodel

import app.api.ApiClient
import app.cover.AppUtils
import com.talvatro.tianju.network.param.PageRequestParam

/**
 * The search screen's recommendations: a page of the series the user may like, for the param's
 * type and page size.
 */
class P0_2(private val param: PageRequestParam) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().getGuessYouSeries(AppUtils.toPropertyMap(param))
}
