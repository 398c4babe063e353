package app.viewmodel

/** A user's follow state after a follow request: status 1 followed, 0 not. */
data class FollowResult(val status: Int, val userId: Long)
