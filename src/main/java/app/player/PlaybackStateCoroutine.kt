/*
 * A suspend block that saves the player's play state. On invoke it passes the activity's series,
 * episode, user and page values, together with the episode list, to
 * PlayRecordRepository.recordPlayState and returns the result.
 */
package app.player

import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import app.cover.PlayRecordRepository
import kotlinx.coroutines.CoroutineScope

class PlaybackStateCoroutine(
    val activity: EpisodePlayerActivity,
    val episodes: List<SeriesEpisodeList>
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return PlayRecordRepository.recordPlayState(
            activity.seriesId,
            episodes,
            activity.isEpisodePlayerActivity,
            activity.episodeId,
            activity.uid,
            activity.currentPage
        )
    }
}
