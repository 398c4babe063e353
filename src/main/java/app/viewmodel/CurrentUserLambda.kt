/*
 * Suspend function object with no input that returns the service's doSignIn result untyped.
 */
package app.viewmodel

import app.feed.ApiClient

class CurrentUserLambda : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.getService().doSignIn()
}
