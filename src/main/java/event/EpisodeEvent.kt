package event

/**
 * A change to one episode's like state, like count or comment count. A null field means that value
 * did not change.
 */
data class EpisodeEvent(
    val id: String,
    val like: Boolean? = null,
    val likeCount: Int? = null,
    val commentCount: Int? = null
)
