/*
 * Follows the user, or unfollows one already followed; the answer is 1 when now followed.
 */
package app.viewmodel

import app.api.ApiClient

class FollowRequestLambda(private val targetUserId: String) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().toggleFollow(targetUserId)
}
