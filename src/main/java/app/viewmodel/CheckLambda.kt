/*
 * Suspends on the service's creator-alerts call and returns its result untyped.
 */
package app.viewmodel

import app.feed.ApiClient

suspend fun check(): Any? = ApiClient.service.getCreatorAlerts()
