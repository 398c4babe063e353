/*
 * Reads each user's latest watch time from two tables, merges them with the profile timestamp and
 * collects the resulting UpdateSnapshot stream. Both queries take MAX(updatedAt), which is null
 * when no row matches, so either snapshot field can be null.
 */
package app.feed2

import app.core.App
import dao.EpisodeWatchRecordCallable
import dao.WatchDramaCallable
import kotlinx.coroutines.CoroutineScope

internal class LatestWatchTimeLoader(
    private val userId: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val watchDao = App.database().episodeWatchRecordDao()
        // The count 2 matches the two ? marks. Rows whose contentType is empty count alongside
        // "manju", and rows with an empty series or episode id are left out.
        val episodeQuery = y0.x_2.c(
            2,
            "\n        SELECT MAX(updatedAt) FROM episode_watch_record\n        WHERE userId = ? AND (contentType = ? OR contentType = '')\n          AND seriesId != '' AND episodeId != ''\n        "
        )
        episodeQuery.l(1, userId)
        episodeQuery.l(2, "manju")
        val shortFlow = A4.f_2(
            y0.d_2(
                watchDao.database,
                arrayOf("episode_watch_record"),
                EpisodeWatchRecordCallable(watchDao, episodeQuery, 4),
                null
            ),
            12
        )
        val dramaDao = App.database().watchDramaDao()
        // This query has only the userId placeholder; rows with an empty dramaId or dramaSeriesId
        // are left out.
        val dramaQuery = y0.x_2.c(
            1,
            "\n        SELECT MAX(updatedAt) FROM watch_drama_table\n        WHERE userId = ? AND dramaId != '' AND dramaSeriesId != ''\n        "
        )
        dramaQuery.l(1, userId)
        val audioFlow = A4.f_2(
            y0.d_2(
                dramaDao.database,
                arrayOf("watch_drama_table"),
                WatchDramaCallable(2, dramaDao, dramaQuery),
                null
            ),
            12
        )
        val userFlow = UserSessionState.profileState
        // The array order (short, audio, profile) matches the order of SnapshotCombiner's
        // parameters, so the profile value only fills in a missing short time.
        val combined = V5.h.d(
            android.support.v4.media.session.p_2(
                12,
                arrayOf(shortFlow, audioFlow, userFlow),
                SnapshotCombiner(userId)
            )
        )
        combined.collect(LatestCollector)
    }
}
