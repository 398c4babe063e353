package app.download

/** A series with finished downloads, as the completed downloads list shows it. */
data class CompletedDownloadItem(
    val seriesId: String,
    val title: String,
    val type: String,
    val coverUrl: String,
    val episodeCount: Int,
    val totalSize: Long,
)
