package app.download

/** The selection and start of episode downloads behind the download sheet. */
interface DownloadController {
    fun episodeItems(): List<EpisodeItem>

    fun selectedCount(): Int

    /** Chooses every episode that can still be downloaded, or none when all of them are chosen. */
    fun toggleSelectAll()

    /** Starts downloading the chosen episodes and clears the choice. */
    fun startBatchDownload()

    /** Stops following the download table; the downloads themselves go on. */
    fun release()
}
