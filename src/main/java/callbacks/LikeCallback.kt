package callbacks

import com.talvatro.tianju.network.bean.SeriesEpisodeList

/** Told when the like count of an episode page is tapped. */
fun interface LikeCallback {
    fun onLikeClick(episode: SeriesEpisodeList)
}
