/*
 * Streams the current user's episode download records for the activity's series and gives each
 * emitted list to activity.drama. With a blank user id it emits a single empty list. Otherwise a
 * query bound to the user id and a fixed download status feeds a chain of flows filtered by series
 * id, title and content type.
 */
package app.ui.callbacks

import com.talvatro.tianju.db.AppDatabase
import com.talvatro.tianju.ui.activity.SeriesDownloadEpisodeActivity
import com.talvatro.tianju.db.EpisodeDownloadDao
import i4.EpisodeDownloadFlow
import i4.EpisodeDownloadQuery
import j4.EpisodeDownloadAction
import j4.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlin.text.isBlank

class EpisodeDownloadLoader(private val activity: SeriesDownloadEpisodeActivity) {

    suspend fun load() {
        val seriesId = activity.seriesId
        val seriesTitle = activity.seriesTitle
        val contentType = activity.contentType
        val userId = ServiceLocator.currentUserId()

        val items = if (userId.isBlank()) {
            flowOf(emptyList())
        } else {
            val dao = ServiceLocator.episodeDownloadDao()
            // 按用户和下载状态查询下载记录
            val query = y0.y_2.p(2, "SELECT * FROM episode_download WHERE userId = ? AND downStatus = ?")
            query.m(1, userId)
            query.H(2, 4)
            val tables = arrayOf("episode_download")
            val callable = EpisodeDownloadQuery(0, dao, query)
            val records = m2.i(y0.d_2(dao.database as AppDatabase, tables, callable, null), 16)
            // distinctUntilChanged drops a list equal to the previous one, so the adapter is not
            // given the same records twice in a row.
            val seriesEpisodes =
                EpisodeDownloadDao(8, records, seriesId, seriesTitle, contentType).distinctUntilChanged()
            // flowOn moves only the upstream query and mapping work to Dispatchers.IO, while the
            // collect block below keeps the caller's context.
            EpisodeDownloadFlow(
                10,
                EpisodeDownloadAction(userId, seriesId, seriesTitle, contentType, null),
                seriesEpisodes
            ).flowOn(Dispatchers.IO)
        }
        // If a new list arrives while an earlier block is still running, collectLatest cancels
        // that block. load suspends until the flow completes or the caller is cancelled.
        items.collectLatest { episodes ->
            activity.drama.x(episodes)
        }
    }
}
