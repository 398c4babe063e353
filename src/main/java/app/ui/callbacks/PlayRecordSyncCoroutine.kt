/*
 * Suspends until the repository has synced the given local episode ids.
 */
package app.ui.callbacks

import app.cover.PlayRecordRepository

suspend fun syncPlayRecords(localEpisodeIds: ArrayList<String>) {
    PlayRecordRepository.syncLocalRecords(localEpisodeIds)
}
