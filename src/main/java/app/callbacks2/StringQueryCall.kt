/*
 * Fetches the detail of one feedback entry by the given string.
 */
package app.callbacks2

import app.api.ApiClient

class StringQueryCall(private val query: String) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().getFeedbackDetail(query)
}
