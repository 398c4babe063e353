/*
 * The public profile of the user with this id; the result is returned untyped.
 */
package app.viewmodel

import app.api.ApiClient

class UserInfoRequestLambda(private val userId: Long) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().getUserInfoById(userId.toString())
}
