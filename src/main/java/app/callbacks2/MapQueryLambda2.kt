/*
 * Forwards a string-keyed map to getMyFollowers, returning the untyped service result.
 */
package app.callbacks2

import app.api.ApiClient
import java.util.HashMap

internal suspend fun mapQueryLambda2(map: HashMap<String, Any>): Any? = ApiClient.service().getMyFollowers(map)
