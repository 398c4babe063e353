/*
 * Fetches one page of messages with messageType fixed to "2". The numbers are sent as strings, so
 * page 1 with size 20 becomes "1" and "20".
 */
package app.viewmodel

import app.feed.ApiClient

class MessageListLambda(private val pageNum: Int, private val pageSize: Int) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        val params = hashMapOf(
            "pageNum" to pageNum.toString(),
            "pageSize" to pageSize.toString(),
            "messageType" to "2"
        )
        return ApiClient.getService().getMyMessages(params)
    }
}
