/*
 * Forwards a string-keyed map to getMyFollowing and returns its result untyped.
 */
package app.callbacks2

import app.api.ApiClient
import java.util.HashMap

internal suspend fun mapSubmitLambda(map: HashMap<String, Any>): Any? = ApiClient.service().getMyFollowing(map)
