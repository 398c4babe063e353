/*
 * Forwards a string-keyed map to getMyFollowing and returns its result untyped.
 */
package app.callbacks2

import app.api.ApiClient
import java.util.HashMap

class MapSubmitLambda(private val map: HashMap<String, *>) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().getMyFollowing(map)
}
