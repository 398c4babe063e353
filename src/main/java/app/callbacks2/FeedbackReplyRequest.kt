/*
 * A suspend function object: each invocation sends the held FeedbackReplyParam to replyFeedback
 * and returns its BaseResponse unchanged.
 */
package app.callbacks2

import com.talvatro.tianju.network.param.FeedbackReplyParam

import app.api.ApiClient
import com.talvatro.tianju.network.bean.BaseResponse

class FeedbackReplyRequest(private val param: FeedbackReplyParam) : suspend () -> BaseResponse<Any> {
    override suspend fun invoke(): BaseResponse<Any> = ApiClient.service().replyFeedback(param)
}
