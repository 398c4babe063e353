/*
 * Suspend request body that sends the given map to the series search call and returns its result.
 */
package app.viewmodel

import app.feed.ApiClient
import java.util.HashMap

class SubmitLambda(
    val params: HashMap<String, String>,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        return ApiClient.api().searchSeries(params)
    }
}
