/*
 * Pairs an episode with its position in the recommendation feed.
 */
package app.api

import com.talvatro.tianju.network.bean.SeriesEpisodeList

data class HomeRecommendPlaybackItem(
    val feedIndex: Int,
    val episode: SeriesEpisodeList
)
