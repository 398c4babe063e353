/*
 * Wraps a comment reply as a suspend call that sends replyParam through ApiClient's service.
 */
package app.callbacks2

import app.api.ApiClient
import com.talvatro.tianju.network.param.ReplyCommentParam

class ReplyCommentCall(private val replyParam: ReplyCommentParam) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().replyComment(replyParam)
}
