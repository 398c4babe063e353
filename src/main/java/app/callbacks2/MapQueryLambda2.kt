/*
 * Forwards a string-keyed map to getMyFollowers, returning the untyped service result.
 */
package app.callbacks2

import app.api.ApiClient
import java.util.HashMap

class MapQueryLambda2(private val map: HashMap<String, *>) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().getMyFollowers(map)
}
