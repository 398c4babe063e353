package app.cover

import app.dao.QueryCallable
import app.dao.QueryTask
import app.flow.FlowAdapter
import app.lazy.AppContainer
import app.query.QueryFlow
import app.query.SqlQuery
import com.talvatro.tianju.db.AppDatabase
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

class WatchHistoryLoader(private val userId: String) {
    suspend fun load() {
        val episodeDao = AppContainer.database().episodeWatchRecordDao()
        // Rows with an empty contentType count as "manju". Rows lacking a seriesId or episodeId
        // are ignored.
        val shortQuery = SqlQuery.acquire(
            2,
            "\n        SELECT MAX(updatedAt) FROM episode_watch_record\n        WHERE userId = ? AND (contentType = ? OR contentType = '')\n          AND seriesId != '' AND episodeId != ''\n        "
        )
        // Parameters are 1-based and must be bound before the query runs.
        shortQuery.bindString(1, userId)
        shortQuery.bindString(2, "manju")
        // Only changes to episode_watch_record are observed, so only they re-run this query.
        val shortFlow = FlowAdapter(
            QueryFlow(
                episodeDao.database as AppDatabase,
                arrayOf("episode_watch_record"),
                QueryCallable(episodeDao, shortQuery, 4),
                null
            ),
            16
        )

        val dramaDao = AppContainer.database().watchDramaDao()
        // MAX yields null when no row matches, which leaves audioUpdatedAt null.
        val audioQuery = SqlQuery.acquire(
            1,
            "\n        SELECT MAX(updatedAt) FROM watch_drama_table\n        WHERE userId = ? AND dramaId != '' AND dramaSeriesId != ''\n        "
        )
        audioQuery.bindString(1, userId)
        val audioFlow = FlowAdapter(
            QueryFlow(
                dramaDao.database as AppDatabase,
                arrayOf("watch_drama_table"),
                QueryTask(2, dramaDao, audioQuery),
                null
            ),
            16
        )

        // 合并两张表的最近更新时间，生成当前用户的快照
        combine(shortFlow, audioFlow, WatchStateSync.refreshFlow, SnapshotCombiner(userId)::invoke)
            .distinctUntilChanged()
            .collect(SnapshotCollector)
    }
}
