/*
 * Suspends on the service's language-detection call and returns its result untyped.
 */
package app.viewmodel

import app.feed.ApiClient

suspend fun fetchLambda(): Any? = ApiClient.service.detectLanguage()
