package app.callbacks2

import com.talvatro.tianju.network.param.FeedbackReplyParam

import app.api.ApiClient

/**
 * Forwards the reply param to replyFeedback and must run in a coroutine.
 */
class FeedbackReplyRequest(private val param: FeedbackReplyParam) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().replyFeedback(param)
}
