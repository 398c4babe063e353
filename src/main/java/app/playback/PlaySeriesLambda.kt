/*
 * Starts playback for a request: if the loaded episode and source match, it resumes the player,
 * otherwise it loads the series off the main thread, stores the episodes and queues the player at
 * the requested one. The caller's generation number keeps a superseded request from queuing
 * episodes or reporting failure.
 */
package app.playback

import android.content.Context
import app.cover.AppUtils
import app.mapper.toEpisodes
import com.talvatro.tianju.R
import com.talvatro.tianju.musicplayer.MusicPlayerService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import java.util.concurrent.CancellationException

internal suspend fun playSeries(
    appContext: Context,
    request: PlaybackRequest,
    generation: Long
) {
    try {
        PlaybackManager.setup(appContext)
        // If no player exists yet, this waits at most 10 seconds for one, and a timeout goes to
        // the first catch below.
        val player = PlaybackManager.currentPlayer()
            ?: withTimeout(10000L) { PlaybackManager.awaitPlayer() }
        val current = player.currentEpisode()
        PlaybackManager.playRequested = true
        if (current?.episodeId == request.episodeId && current?.source == request.source) {
            val service = MusicPlayerService.instance
            if (service == null || !service.isPlaying()) {
                AppUtils.savePosition(request.position)
            }
            // A duration of 0 skips the rewind; a finished episode, such as position 180000 of
            // 180000, is rewound to 0 before resuming.
            if (player.getDuration() > 0 && player.getCurrentPosition() >= player.getDuration()) {
                player.seekTo(0)
            }
            player.resume()
        } else {
            val seriesDetails = withContext(Dispatchers.IO) {
                PlaybackManager.loadSeriesDetails(request)
            }
            val episodes = seriesDetails.toEpisodes()
            val initialIndex = episodes.indexOfFirst { it.episodeId == request.episodeId }
            // indexOfFirst returns -1 when the requested episode is missing from the loaded list.
            if (initialIndex < 0) {
                AppUtils.showToast(appContext.getString(R.string.messageEpisodeIsEmpty))
                PlaybackManager.eventBus.a(
                    request.copy(progress = 0L, duration = 0L, isPlaying = false)
                )
                return
            }
            // Episodes are saved before the staleness check, so a superseded request still stores
            // its list.
            withContext(Dispatchers.IO) { PlaybackManager.saveEpisodes(episodes) }
            // A newer play request or a different series may have taken over meanwhile
            if (generation != PlaybackManager.currentGeneration || !PlaybackManager.isCurrent(request.seriesId)) return
            val episode = episodes[initialIndex]
            PlaybackManager.eventBus.a(
                PlaybackManager.createEvent(episode, request, request.position, episode.isPlayable, false, true)
            )
            player.setQueue(initialIndex, request.source + seriesDetails.seriesVo.title, episodes)
        }
        PlaybackManager.resetPlayback()
    } catch (e: TimeoutCancellationException) {
        if (generation == PlaybackManager.currentGeneration) {
            PlaybackManager.eventBus.a(request.copy(progress = 0L, duration = 0L, isPlaying = false))
            AppUtils.showToast(appContext.getString(R.string.messagePlayFailed))
        }
    } catch (e: CancellationException) {
        // Other cancellations are rethrown so that coroutine cancellation keeps propagating.
        throw e
    } catch (e: Exception) {
        if (generation == PlaybackManager.currentGeneration) {
            PlaybackManager.eventBus.a(request.copy(progress = 0L, duration = 0L, isPlaying = false))
            AppUtils.showToast(appContext.getString(R.string.messagePlayFailed))
        }
    }
}
