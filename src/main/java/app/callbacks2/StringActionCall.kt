/*
 * Checks whether the series named by the given string is collected.
 */
package app.callbacks2

import app.api.ApiClient

class StringActionCall(private val value: String) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().isSeriesCollected(value)
}
