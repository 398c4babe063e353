package app.download

import com.talvatro.tianju.network.bean.SeriesEpisodeList

/**
 * One episode chip of the download sheet: its place in the series, its download state, whether it
 * is the episode being watched (highlighted) and whether it is chosen for download (cached).
 */
data class EpisodeItem(
    val episode: SeriesEpisodeList,
    val index: Int,
    val state: DownloadState,
    val highlighted: Boolean,
    val cached: Boolean,
)
