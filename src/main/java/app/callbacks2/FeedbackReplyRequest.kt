package app.callbacks2

import com.talvatro.tianju.network.param.FeedbackReplyParam

import app.api.ApiClient

/**
 * Forwards the reply param to replyFeedback and must run in a coroutine.
 */
suspend fun feedbackReplyRequest(param: FeedbackReplyParam) = ApiClient.service().replyFeedback(param)
