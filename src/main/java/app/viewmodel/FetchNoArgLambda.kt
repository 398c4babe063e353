/*
 * Suspends on the service's sign-in tasks call and returns the result untyped.
 */
package app.viewmodel

import app.feed.ApiClient

class FetchNoArgLambda : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service.getSignInTasks()
}
