/*
 * Suspend callable that passes its query map unchanged to getPointsFlow and returns the raw
 * response.
 */
package app.callbacks2

import app.api.ApiClient
import java.util.HashMap

class FetchHistoryCoroutine(private val params: HashMap<String, String>) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        return ApiClient.service().getPointsFlow(params)
    }
}
