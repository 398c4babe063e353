/*
 * Calls the service's logout endpoint with no arguments, returning the untyped result.
 */
package app.callbacks2

import app.api.ApiClient

internal suspend fun fetchNoArgLambda(): Any? = ApiClient.service().logout()
