package app.callbacks2

import app.api.ApiClient
import com.talvatro.tianju.network.param.CommentReportParam

/**
 * The result is untyped, so callers must cast it to the expected response.
 */
suspend fun commentReportCall(reportParam: CommentReportParam): Any =
    ApiClient.service().reportComment(reportParam)
