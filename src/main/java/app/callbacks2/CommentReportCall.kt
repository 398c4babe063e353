/*
 * Wraps a comment report as a suspend call that sends reportParam through ApiClient's service.
 */
package app.callbacks2

import app.api.ApiClient
import com.talvatro.tianju.network.param.CommentReportParam

class CommentReportCall(private val reportParam: CommentReportParam) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().reportComment(reportParam)
}
