package app.download

import com.talvatro.tianju.network.bean.SeriesEpisodeList

/**
 * One row of the download sheet: the episode, its position in the series (its number when the
 * episode has none), its download state, whether it is the episode in view (highlighted) and
 * whether it is chosen for download (cached).
 */
data class EpisodeItem(
    val episode: SeriesEpisodeList,
    val index: Int,
    var state: DownloadState = DownloadState.PENDING,
    var highlighted: Boolean = false,
    var cached: Boolean = false,
)
