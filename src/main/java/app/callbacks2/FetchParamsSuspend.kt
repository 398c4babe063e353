/*
 * Suspending request for the series list using the given parameter map.
 */
package app.callbacks2

import app.api.ApiClient

suspend fun fetchParamsSuspend(params: HashMap<String, Any>): Any? {
    return ApiClient.service().getSeriesList(params)
}
