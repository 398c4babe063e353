/*
 * Forwards one string to getFilterIndex and returns the service's untyped result.
 */
package app.callbacks2

import app.api.ApiClient

internal suspend fun stringRequestLambda(arg: String): Any? = ApiClient.service().getFilterIndex(arg)
