package app.cover

import com.talvatro.tianju.ProjectApplication
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

class WatchHistoryLoader(private val userId: String) {
    suspend fun load() {
        val episodeDao = ProjectApplication.database.episodeWatchRecordDao()
        // Rows with an empty contentType count as "manju". Rows lacking a seriesId or episodeId
        // are ignored. Only changes to episode_watch_record re-run this query.
        val shortFlow = episodeDao.observeLatestUpdatedAt(userId, "manju")

        val dramaDao = ProjectApplication.database.watchDramaDao()
        // MAX yields null when no row matches, which leaves audioUpdatedAt null.
        val audioFlow = dramaDao.observeLatestUpdatedAt(userId)

        // 合并两张表的最近更新时间，生成当前用户的快照
        combine(shortFlow, audioFlow, WatchStateSync.refreshFlow, SnapshotCombiner(userId)::invoke)
            .distinctUntilChanged()
            .collect { WatchStateSync.snapshotFlow.value = it }
    }
}
