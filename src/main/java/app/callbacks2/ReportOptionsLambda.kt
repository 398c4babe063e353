/*
 * Invoking it runs the service's getReportOptions call without arguments.
 */
package app.callbacks2

import app.api.ApiClient

class ReportOptionsLambda : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.getService().getCommentReportOptions()
}
