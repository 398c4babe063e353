/*
 * Suspend call that fetches series detail for value through ApiClient.
 */
package app.callbacks2

import app.api.ApiClient

class StringParamCall(private val value: String) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().getSeriesDetail(value)
}
