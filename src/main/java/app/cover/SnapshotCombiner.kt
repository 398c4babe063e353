/*
 * Builds a Snapshot for a fixed user and uses refreshVersion when shortUpdatedAt is null, so
 * (null, 500, 42) gives short 42 and audio 500.
 */
package app.cover

class SnapshotCombiner(
    private val userId: String
) {
    suspend operator fun invoke(
        shortUpdatedAt: Long?,
        audioUpdatedAt: Long?,
        refreshVersion: Long?
    ): Snapshot =
        Snapshot(
            userId = userId,
            shortUpdatedAt = shortUpdatedAt ?: refreshVersion,
            audioUpdatedAt = audioUpdatedAt
        )
}
