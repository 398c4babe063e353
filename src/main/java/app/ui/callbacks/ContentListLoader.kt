/*
 * Builds the cached-content list. It asks ClientRegistry for download items of two content types,
 * groups and orders them by series, then fetches media files for the requested content type. Any
 * request made while the current token is empty is skipped and contributes an empty list.
 */
package app.ui.callbacks

import sorting.FileComparator
import com.talvatro.tianju.network.bean.MediaFile
import g4.DownloadItem
import j4.ClientRegistry
import j4.ContentListResult
import j4.ContentRequest

/**
 * 拉取各内容类型的缓存剧集并按剧集归组排序,
 * 同时拉取指定内容类型的媒体文件列表。
 */
object ContentListLoader {
    @Suppress("UNCHECKED_CAST")
    suspend fun load(contentType: String): ContentListResult {
        val downloads = ArrayList<DownloadItem>()
        for (type in listOf("manju", "broadcast_drama")) {
            // The token is read again on each pass, so each request uses whatever token is current
            // at that moment.
            val token = ClientRegistry.currentToken()
            downloads.addAll(
                if (token.isEmpty()) {
                    emptyList()
                } else {
                    ClientRegistry.execute(ContentRequest(0, token, type)) as List<DownloadItem>
                },
            )
        }
        // 按剧集 id 归组, 为空时依次退回标题和任务 id
        val groups = downloads.groupBy { item ->
            item.seriesId.ifEmpty { item.seriesTitle.ifEmpty { item.taskId } }
        }
        val series = ArrayList<DownloadItem>()
        // Groups are ordered with FileComparator(9) and the items inside each group with
        // FileComparator(10). Flattening them this way keeps each series' items next to each
        // other.
        for (entry in groups.entries.sortedWith(FileComparator(9))) {
            series.addAll(entry.value.sortedWith(FileComparator(10)))
        }
        // The token is read once more for the media request rather than reused from the loop.
        val token = ClientRegistry.currentToken()
        val media = if (token.isEmpty()) {
            emptyList()
        } else {
            ClientRegistry.execute(ContentRequest(2, token, contentType)) as List<MediaFile>
        }
        return ContentListResult(
            series = series,
            media = media,
        )
    }
}
