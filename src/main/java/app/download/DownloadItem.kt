package app.download

import com.talvatro.tianju.db.EpisodeDownloadEntity

/**
 * One downloaded (or downloading) episode as the download lists show it, read from its
 * episode_download row. Selection in those lists is keyed by the episode id.
 */
data class DownloadItem(
    val episodeId: String,
    val taskId: String,
    val seriesId: String,
    val seriesTitle: String,
    val title: String,
    val coverUrl: String,
    val type: String,
    val episodeNumber: Int,
    val status: Int,
    val progress: Int,
    val durationSeconds: Long,
    val fileSize: Long,
    val filePath: String,
    val timestamp: Long,
) {
    val id: String get() = episodeId

    companion object {
        /** downStatus of a download in progress, of a finished one and of one that failed. */
        const val STATUS_DOWNLOADING = 1
        const val STATUS_DONE = 4
        const val STATUS_FAILED = 7

        /** A finished row reports no progress, so the lists show its duration instead. */
        fun from(row: EpisodeDownloadEntity) = DownloadItem(
            episodeId = row.episodeId,
            taskId = row.videoId,
            seriesId = row.seriesId,
            seriesTitle = row.seriesTitle,
            title = row.episodeTitle,
            coverUrl = row.episodeCoverUrl.ifEmpty { row.seriesCoverUrl },
            type = row.contentType,
            episodeNumber = row.episodeNumber,
            status = row.downStatus,
            progress = if (row.downStatus == STATUS_DONE) 0 else row.downProgress,
            durationSeconds = row.durationSec,
            fileSize = row.fileSize,
            filePath = row.filePath,
            timestamp = row.updatedAt,
        )
    }
}
