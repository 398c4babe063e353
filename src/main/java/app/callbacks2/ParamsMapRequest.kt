/*
 * Invoking it forwards the params map untouched to getMyFeedback and returns its result.
 */
package app.callbacks2

import java.util.HashMap

import app.api.ApiClient

class ParamsMapRequest(private val params: HashMap<String, *>) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().getMyFeedback(params)
}
