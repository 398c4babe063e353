/*
 * Converts the Long id to its decimal string, then calls toggleFollow with it.
 */
package app.callbacks2

import app.api.ApiClient

suspend fun longIdRequest(followId: Long) = ApiClient.service().toggleFollow(followId.toString())
