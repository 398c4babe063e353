package app.callbacks2

import com.talvatro.tianju.network.param.FeedbackSubmitParam

import app.api.ApiClient

/**
 * Forwards submitParam to submitFeedback and must run in a coroutine.
 */
class FeedbackSubmitRequest(private val submitParam: FeedbackSubmitParam) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().submitFeedback(submitParam)
}
