package app.download

import android.content.Context
import app.series.ui.SelectableCacheAdapter
import com.talvatro.tianju.db.EpisodeDownloadEntity

/**
 * The download screen's lists: the episodes still downloading, and the series with finished
 * downloads, grouped by series id (by title and content type for a row without one).
 * scannedActiveIds are the episode ids of the active rows.
 */
class DownloadGroup(
    val active: List<DownloadItem>,
    val completed: List<CompletedDownloadItem>,
    val scannedActiveIds: Set<String>,
)

object DownloadRepository {

    /**
     * Reads the signed-in user's downloads from the table (nothing when signed out). The filter
     * "manju" keeps the finished series of that content type, "other" those of every other type.
     */
    fun loadDownloadItems(context: Context, filter: String): DownloadGroup {
        val userId = ServiceLocator.currentUserId()
        if (userId.isBlank()) return DownloadGroup(emptyList(), emptyList(), emptySet())
        val rows = ServiceLocator.episodeDownloadDao().findByUser(userId)
        val active = rows.filter { it.downStatus != DownloadItem.STATUS_DONE }
            .sortedByDescending { it.updatedAt }
            .map(DownloadItem::from)
        val completed = rows.filter { it.downStatus == DownloadItem.STATUS_DONE }
            .filter { (it.contentType == "manju") == (filter == "manju") }
            .groupBy(::seriesKey)
            .values
            .map { episodes ->
                val first = episodes.maxByOrNull { it.updatedAt } ?: episodes.first()
                CompletedDownloadItem(
                    seriesId = first.seriesId,
                    title = first.seriesTitle,
                    type = first.contentType,
                    coverUrl = first.seriesCoverUrl,
                    episodeCount = episodes.distinctBy { it.episodeId }.size,
                    totalSize = episodes.sumOf { it.fileSize },
                )
            }
        return DownloadGroup(active, completed, active.map { it.episodeId }.toSet())
    }

    /** The same key SelectableCacheAdapter selects a series by. */
    fun seriesKey(row: EpisodeDownloadEntity): String = SelectableCacheAdapter.buildSelectionKey(
        CompletedDownloadItem(row.seriesId, row.seriesTitle, row.contentType, "", 0, 0L)
    )
}
