/*
 * Forwards the caller's query map unchanged to the service's points-flow call.
 */
package app.viewmodel

import app.feed.ApiClient

class FetchWithParamsLambda(private val params: HashMap<String, String>) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service.getPointsFlow(params)
}
