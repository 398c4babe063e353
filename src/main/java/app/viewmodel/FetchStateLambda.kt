/*
 * Suspend function object that returns the service's markAllMessagesRead result untyped.
 */
package app.viewmodel

import app.feed.ApiClient

class FetchStateLambda : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.getService().markAllMessagesRead()
}
