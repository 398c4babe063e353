/*
 * Couples a playable episode with its index in the original feed list.
 */
package app.feed

import com.talvatro.tianju.network.bean.SeriesEpisodeList

internal data class HomeRecommendPlaybackItem(
    val feedIndex: Int,
    val episode: SeriesEpisodeList
)
