/*
 * Suspends on the service's sign-in tasks call and returns the result untyped.
 */
package app.viewmodel

import app.feed.ApiClient

suspend fun fetchNoArg(): Any? = ApiClient.service.getSignInTasks()
