package app.callbacks2

import app.api.ApiClient
import com.talvatro.tianju.network.bean.BaseResponse
import java.util.HashMap

/**
 * Passes params unchanged to the series list endpoint.
 */
internal suspend fun fetchQuery(params: HashMap<String, String>): BaseResponse<*> {
    return ApiClient.service().getSeriesList(params)
}
