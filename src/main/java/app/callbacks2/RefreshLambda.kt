/*
 * Calls getRevenueData on the service with no arguments, returning the untyped result.
 */
package app.callbacks2

import app.api.ApiClient

internal suspend fun refreshLambda(): Any? = ApiClient.service().getRevenueData()
