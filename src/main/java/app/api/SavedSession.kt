/*
 * Is the JSON form HomeFeedSessions writes: an identity and a feed snapshot.
 */
package app.api

data class SavedSession(
    val identity: String,
    val snapshot: HomeRecommendFeedSnapshot
)
