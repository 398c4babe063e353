package app.callbacks2

import app.api.ApiClient
import app.cover.AppUtils
import com.talvatro.tianju.network.param.PageRequestParam

class PageRequestCall(private val param: PageRequestParam) {
    /**
     * Flattens param into a property map before requesting play records.
     */
    suspend fun call() = ApiClient.service().getPlayRecords(AppUtils.toPropertyMap(param))
}
