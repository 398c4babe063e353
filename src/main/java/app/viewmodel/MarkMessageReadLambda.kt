/*
 * Suspend function object that wraps messageType in MarkMessageTypeReadParam and returns the
 * service's markMessageTypeRead result untyped.
 */
package app.viewmodel

import app.feed.ApiClient
import com.talvatro.tianju.network.param.MarkMessageTypeReadParam

class MarkMessageReadLambda(private val messageType: Int) : suspend () -> Any? {
    override suspend fun invoke(): Any? =
        ApiClient.getService().markMessageTypeRead(MarkMessageTypeReadParam(messageType))
}
