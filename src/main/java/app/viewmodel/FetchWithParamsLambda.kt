/*
 * Forwards the caller's query map unchanged to the service's points-flow call.
 */
package app.viewmodel

import app.feed.ApiClient

suspend fun fetchWithParams(params: HashMap<String, String>): Any? = ApiClient.service.getPointsFlow(params)
