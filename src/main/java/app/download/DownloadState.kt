package app.download

/** Where an episode stands in the download sheet. */
enum class DownloadState {
    /** Not downloaded yet: it can be chosen for download. */
    PENDING,

    /** Its download is running. */
    DOWNLOADING,

    /** Downloaded. */
    COMPLETE,

    /** Not offered for download. */
    DISABLED,
}
