package app.callbacks2

import com.talvatro.tianju.network.param.FeedbackSubmitParam

import app.api.ApiClient

/**
 * Forwards submitParam to submitFeedback and must run in a coroutine.
 */
suspend fun feedbackSubmitRequest(submitParam: FeedbackSubmitParam) = ApiClient.service().submitFeedback(submitParam)
