/*
 * Invokes the service's sendEmailToSelf request, which takes no arguments.
 */
package app.callbacks2

import app.api.ApiClient

class ReadyStateCall : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().sendEmailToSelf()
}
