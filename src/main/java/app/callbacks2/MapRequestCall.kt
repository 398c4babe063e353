/*
 * Runs a user search, sending the given map as its parameters.
 */
package app.callbacks2

import app.api.ApiClient
import java.util.HashMap

class MapRequestCall(private val map: HashMap<String, Any>) {
    suspend fun call() = ApiClient.service().searchUsers(map)
}
