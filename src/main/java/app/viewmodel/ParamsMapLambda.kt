/*
 * Suspend function object that passes the caller's map unchanged to getMyMessages and returns the
 * result untyped.
 */
package app.viewmodel

import app.feed.ApiClient

class ParamsMapLambda(private val params: HashMap<String, String>) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.getService().getMyMessages(params)
}
