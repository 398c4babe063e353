/*
 * Suspend callable that requests one page of getMyMessages, with messageType fixed to "2" beside
 * pageNum and pageSize.
 */
package app.callbacks2

import app.api.ApiClient

class LoadMessagesCoroutine(private val pageNum: Int, private val pageSize: Int) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        val params = hashMapOf(
            "pageNum" to pageNum.toString(),
            "pageSize" to pageSize.toString(),
            "messageType" to "2"
        )
        return ApiClient.service().getMyMessages(params)
    }
}
