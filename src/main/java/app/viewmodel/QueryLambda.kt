/*
 * Suspend request body that passes the given map unchanged to the series list call.
 */
package app.viewmodel

import app.feed.ApiClient
import java.util.HashMap

class QueryLambda(
    val params: HashMap<String, String>,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? =
        ApiClient.api().getSeriesList(params)
}
