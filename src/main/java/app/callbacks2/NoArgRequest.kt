/*
 * A parameterless suspend function object whose invocation only calls sendToSelf.
 */
package app.callbacks2

import app.api.ApiClient

class NoArgRequest : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().sendToSelf()
}
