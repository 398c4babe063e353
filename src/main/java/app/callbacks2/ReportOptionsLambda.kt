/*
 * Invoking it runs the service's getReportOptions call without arguments.
 */
package app.callbacks2

import app.api.ApiClient

class ReportOptionsLambda {
    suspend operator fun invoke() = ApiClient.getService().getCommentReportOptions()
}
