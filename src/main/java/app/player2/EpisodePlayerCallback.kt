/*
 * Applies results to an episode player activity, and type picks how the argument is read: 0 takes
 * series details, 1 takes a possibly null STS token, and any other value takes an episode index.
 * Each branch casts the argument and throws ClassCastException on a mismatch. Branches 0 and 1
 * rebind the episode list view so it shows the updated series.
 */
package app.player2

import com.talvatro.tianju.AUIVideoEpisode.EpisodePlayerActivity
import com.talvatro.tianju.AUIVideoEpisode.view.AUIVideoEpisodeListView
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.bean.StsTokenBean

@Suppress("RedundantUnitReturnType")
class EpisodePlayerCallback(val target: EpisodePlayerActivity, val type: Int) : Function1<Any?, Unit> {
    override fun invoke(details: Any?) {
        when (type) {
            0 -> {
                details as SeriesDetails
                target.seriesDetails = details
                target.episodeList.clear()
                target.episodeList.addAll(details.episodes)
                (target.episodePlayerLayoutBinding.episodeListView as AUIVideoEpisodeListView).bindSeriesDetails(target.seriesDetails)
                // The stored index is clamped into the episode range, so with 5 episodes an index
                // of 7 becomes 4 and -1 becomes 0. With no episodes, the index is reset to 0.
                val index = (if (target.seriesDetails.episodes.isNotEmpty()) {
                    target.episodeIndex.coerceIn(0, target.seriesDetails.episodes.lastIndex)
                } else {
                    0
                })
                target.episodeIndex = index
                (target.episodePlayerLayoutBinding.episodeListView as AUIVideoEpisodeListView).setInitialEpisodeIndex(index)
            }
            1 -> {
                details as StsTokenBean?
                val series = target.seriesDetails
                series.episodes.forEach { seriesEpisodeList: SeriesEpisodeList ->
                    if (seriesEpisodeList.videoId == target.currentVideoId) {
                        seriesEpisodeList.stsTokenVo = details
                    }
                }
                (target.episodePlayerLayoutBinding.episodeListView as AUIVideoEpisodeListView).bindSeriesDetails(target.seriesDetails)
                (target.episodePlayerLayoutBinding.episodeListView as AUIVideoEpisodeListView).setOnBackground(false)
            }
            else -> {
                details as Int
                // An index outside the episode list is ignored, so with 3 episodes a value of 3
                // leaves the current index unchanged.
                if (details in target.episodeList.indices) {
                    target.episodeIndex = details
                }
            }
        }
    }
}
