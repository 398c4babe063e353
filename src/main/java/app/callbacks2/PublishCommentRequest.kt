package app.callbacks2

import com.talvatro.tianju.network.param.PublishCommentParam

import app.api.ApiClient

/**
 * Forwards the comment param to publishComment and must run in a coroutine.
 */
class PublishCommentRequest(private val param: PublishCommentParam) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().publishComment(param)
}
