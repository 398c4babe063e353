/*
 * A suspend function object that sends its PublishCommentParam to publishComment; the BaseResponse
 * is returned as-is, with no checks here.
 */
package app.callbacks2

import com.talvatro.tianju.network.param.PublishCommentParam

import app.api.ApiClient
import com.talvatro.tianju.network.bean.BaseResponse

class PublishCommentRequest(private val param: PublishCommentParam) : suspend () -> BaseResponse<Any> {
    override suspend fun invoke(): BaseResponse<Any> = ApiClient.service().publishComment(param)
}
