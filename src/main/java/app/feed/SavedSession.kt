/*
 * Pairs a feed snapshot with the identity string it was saved under.
 */
package app.feed

internal data class SavedSession(
    val identity: String,
    val snapshot: FeedSnapshot
)
