package app.callbacks2

import app.api.ApiClient

/**
 * The settings screen's log-out request. The screen builds it as RequestBlock(1, null); neither
 * value changes the request.
 */
class RequestBlock(private val kind: Int, private val arg: Any?) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().logout()
}
