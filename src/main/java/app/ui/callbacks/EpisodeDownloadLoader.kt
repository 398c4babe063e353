/*
 * Streams the current user's episode download records for the activity's series and gives each
 * emitted list to the activity's adapter. With a blank user id it emits a single empty list.
 * Otherwise a query bound to the user id and a fixed download status feeds a chain of flows
 * filtered by series id, title and content type.
 */
package app.ui.callbacks

import app.download.DownloadItem
import com.talvatro.tianju.ui.activity.SeriesDownloadEpisodeActivity
import app.download.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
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
            val records = dao.observeByStatus(userId, DownloadItem.STATUS_DONE)
            // A row belongs to the series by its id, or by title and content type when the
            // screen has no series id. distinctUntilChanged drops a list equal to the previous
            // one, so the adapter is not given the same records twice in a row.
            val seriesEpisodes = records.map { rows ->
                rows.filter {
                    if (seriesId.isNotEmpty()) it.seriesId == seriesId
                    else it.seriesTitle == seriesTitle && it.contentType == contentType
                }
            }.distinctUntilChanged()
            // flowOn moves only the upstream query and mapping work to Dispatchers.IO, while the
            // collect block below keeps the caller's context.
            seriesEpisodes.map { rows -> rows.sortedBy { it.episodeNumber }.map(DownloadItem::from) }
                .flowOn(Dispatchers.IO)
        }
        // If a new list arrives while an earlier block is still running, collectLatest cancels
        // that block. load suspends until the flow completes or the caller is cancelled.
        items.collectLatest { episodes ->
            activity.adapter.setList(episodes)
        }
    }
}
