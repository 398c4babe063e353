/*
 * Invoking this suspend function object passes the stored FeedbackSubmitParam to submitFeedback
 * and returns the resulting BaseResponse, adding nothing of its own.
 */
package app.callbacks2

import com.talvatro.tianju.network.param.FeedbackSubmitParam

import app.api.ApiClient
import com.talvatro.tianju.network.bean.BaseResponse

class FeedbackSubmitRequest(private val submitParam: FeedbackSubmitParam) : suspend () -> BaseResponse<Any> {
    override suspend fun invoke(): BaseResponse<Any> = ApiClient.service().submitFeedback(submitParam)
}
