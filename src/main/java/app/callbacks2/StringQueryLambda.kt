/*
 * Sends a code string to queryCdKey and returns the service's untyped result.
 */
package app.callbacks2

import app.api.ApiClient

internal suspend fun stringQueryLambda(code: String): Any? = ApiClient.service().queryCdKey(code)
