/*
 * Suspending request marking one message type read, sent as a parameter object.
 */
package app.callbacks2

import app.api.ApiClient
import com.talvatro.tianju.network.param.MarkMessageTypeReadParam

suspend fun markMessageReadSuspend(messageType: Int): Any? {
    return ApiClient.service().markMessageTypeRead(MarkMessageTypeReadParam(messageType))
}
