package callbacks

import com.talvatro.tianju.network.bean.SeriesEpisodeList

/** Told when the share button of an episode page is tapped. */
fun interface ShareCallback {
    fun onShareClick(episode: SeriesEpisodeList)
}
