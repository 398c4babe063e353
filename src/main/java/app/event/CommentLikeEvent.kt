package app.event

/** A comment's like state changed: [likeState] is 1 when the user now likes it, 0 when not. */
data class CommentLikeEvent(val commentId: String, val likeState: Int)
