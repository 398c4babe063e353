package download

/**
 * One episode of a series' download list (a row of the episode download table): [progress] is
 * the percentage while the download still runs (0 once it is done), [durationSeconds] and
 * [fileSize] (bytes) describe the finished file. The list's edit mode selects rows by [id], the
 * episode id.
 */
data class DownloadItem(
    val episodeId: String,
    val episodeNumber: Int,
    val title: String,
    val seriesTitle: String,
    val progress: Int,
    val durationSeconds: Long,
    val fileSize: Long,
) {
    val id: String get() = episodeId
}
