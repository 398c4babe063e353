/*
 * Pairs a target user id with an integer state value.
 */
package app.callbacks2

data class FollowingUiState(
    val targetUserId: String,
    val state: Int
)
