/*
 * A suspend lambda that sends the given string parameters to getSeriesList and returns the
 * response typed as Any?.
 */
package app.callbacks2

import app.api.ApiClient
import com.talvatro.tianju.network.bean.BaseResponse
import java.util.HashMap

class FetchQueryLambda(private val params: HashMap<String, String>) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        return ApiClient.service().getSeriesList(params)
    }
}
