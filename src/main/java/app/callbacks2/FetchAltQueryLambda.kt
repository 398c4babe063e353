package app.callbacks2

import app.api.ApiClient
import com.talvatro.tianju.network.bean.BaseResponse
import java.util.HashMap

/**
 * Same params shape as fetchQuery, but hits the search endpoint.
 */
internal suspend fun fetchAltQuery(params: HashMap<String, String>): BaseResponse<*> {
    return ApiClient.service().searchSeries(params)
}
