/*
 * Suspends on the service's sign-in info call and returns its result untyped.
 */
package app.viewmodel

import app.feed.ApiClient

suspend fun fetchAll(): Any? = ApiClient.service.getSignInInfo()
