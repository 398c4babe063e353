package ui.floatbar

/**
 * Whether a user follows an account: [userId] is the follower, [seriesId] the followed account
 * (a creator), [followed] the state last known.
 */
data class CacheRecord(
    val userId: String,
    val seriesId: String,
    val followed: Boolean,
)
