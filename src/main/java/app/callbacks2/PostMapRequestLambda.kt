/*
 * Passes a string-keyed map to getCreatorFlows and returns the untyped result.
 */
package app.callbacks2

import app.api.ApiClient
import java.util.HashMap

internal suspend fun postMapRequestLambda(map: HashMap<String, Any>): Any? = ApiClient.service().getCreatorFlow(map)
