/*
 * Suspending request that passes its parameter map to getCdKeyHistory and returns the untyped
 * result.
 */
package app.callbacks2

import app.api.ApiClient

// Lambda: query-based flow
class MapQueryLambda(private val params: HashMap<String, *>) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.getService().getCdKeyHistory(params)
}
