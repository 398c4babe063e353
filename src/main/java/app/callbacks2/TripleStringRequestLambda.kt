/*
 * Passes three strings, in the same order, to getCreatorStatistics and returns its untyped result.
 */
package app.callbacks2

import app.api.ApiClient

internal suspend fun tripleStringRequestLambda(a: String, b: String, c: String): Any? = ApiClient.service().getCreatorStatistics(a, b, c)
