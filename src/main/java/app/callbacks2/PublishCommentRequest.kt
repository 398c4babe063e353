package app.callbacks2

import com.talvatro.tianju.network.param.PublishCommentParam

import app.api.ApiClient

/**
 * Forwards the comment param to publishComment and must run in a coroutine.
 */
suspend fun publishCommentRequest(param: PublishCommentParam) = ApiClient.service().publishComment(param)
