/*
 * Builds an UpdateSnapshot for a fixed userId from three incoming timestamps.
 */
package app.feed2

internal class SnapshotCombiner(
    private val userId: String
) : suspend (Long?, Long?, Long?) -> UpdateSnapshot {
    override suspend fun invoke(shortUpdatedAt: Long?, audioUpdatedAt: Long?, fallbackUpdatedAt: Long?): UpdateSnapshot {
        return UpdateSnapshot(
            userId = userId,
            shortUpdatedAt = shortUpdatedAt ?: fallbackUpdatedAt,
            audioUpdatedAt = audioUpdatedAt
        )
    }
}
