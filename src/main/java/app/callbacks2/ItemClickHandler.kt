package app.callbacks2

import app.api.ApiClient

/**
 * Toggles the signed-in user's like on the comment with the given id.
 */
class ItemClickHandler(private val commentId: String) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().likeComment(commentId)
}
