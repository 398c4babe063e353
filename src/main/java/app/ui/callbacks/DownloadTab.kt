package app.ui.callbacks

/** The two lists of the download screen: downloads still running and downloads finished. */
enum class DownloadTab {
    ACTIVE,
    COMPLETED
}
