package callbacks

import com.talvatro.tianju.network.bean.SeriesEpisodeList

/**
 * The owner of an episode page's series actions: told when a page binds an episode and when its
 * comment, quality, episode list, series title, collect or more button is tapped.
 */
interface SeriesActionCallback {
    fun onBind(episode: SeriesEpisodeList)

    fun onCommentClick(episode: SeriesEpisodeList)

    fun onQualityClick(episode: SeriesEpisodeList)

    fun onEpisodesClick(episode: SeriesEpisodeList)

    fun onSeriesClick(episode: SeriesEpisodeList)

    fun onCollectClick(episode: SeriesEpisodeList)

    fun onMoreClick(episode: SeriesEpisodeList)
}
