/*
 * Suspending request that passes its parameter map to getCoinsFlow and returns the untyped result.
 */
package app.callbacks2

import app.api.ApiClient

// Lambda: params-based flow
class MapRequestLambda(private val params: HashMap<String, *>) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.getService().getCoinsFlow(params)
}
