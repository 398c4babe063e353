package app.download

/** The selection and start of episode downloads behind the download sheet. */
interface DownloadController {
    fun episodeItems(): List<EpisodeItem>

    fun selectedCount(): Int

    /** Chooses every episode that can still be downloaded, or none when all of them are chosen. */
    fun toggleSelectAll()

    /**
     * While the sheet is choosing, chooses the episode at [position] or takes it back; an episode
     * that can't be downloaded stays unchosen. The caller redraws the sheet.
     */
    fun select(position: Int, choosing: Boolean)

    /** Starts downloading the chosen episodes and clears the choice. */
    fun startBatchDownload()

    /** Stops following the download table; the downloads themselves go on. */
    fun release()
}
