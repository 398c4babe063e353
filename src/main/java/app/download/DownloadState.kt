package app.download

/** Where an episode stands for downloading: not downloaded, downloading, downloaded, or not allowed. */
enum class DownloadState { PENDING, DOWNLOADING, COMPLETE, DISABLED }
