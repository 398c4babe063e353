/*
 * Suspends on the service's creator-alerts call and returns its result untyped.
 */
package app.viewmodel

import app.feed.ApiClient

class CheckLambda : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service.getCreatorAlerts()
}
