/*
 * Suspend callable that sends pageNum and pageSize to getMyComments as decimal strings, so 2 and
 * 20 become "2" and "20".
 */
package app.callbacks2

import app.api.ApiClient

class FetchPagedCoroutine(private val pageNum: Int, private val pageSize: Int) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
            val params = hashMapOf(
                "pageNum" to pageNum.toString(),
                "pageSize" to pageSize.toString()
            )
            return ApiClient.service().getMyComments(params)
    }
}
