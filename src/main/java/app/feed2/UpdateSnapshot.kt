/*
 * Holds one user's latest short and audio watch times, either of which may be null; toString
 * prints them under a "Snapshot" prefix.
 */
package app.feed2

data class UpdateSnapshot(
    val userId: String,
    val shortUpdatedAt: Long?,
    val audioUpdatedAt: Long?
) {
    override fun toString(): String =
        "Snapshot(userId=$userId, shortUpdatedAt=$shortUpdatedAt, audioUpdatedAt=$audioUpdatedAt)"
}
