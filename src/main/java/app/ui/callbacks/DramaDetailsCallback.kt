/*
 * Dispatches the drama details screen's callbacks by caseIndex: each instance casts its single
 * argument to the type its branch needs and reads and writes the activity's fields directly.
 * Branch 0 takes loaded series details, redraws the title, cover and episode list, then picks an
 * episode and syncs the shared player from DataCache.playState and AppConfig.player. The other
 * branches switch the follow icon, reload details after a follow, refresh the player, set a timer
 * or apply a playback speed. An argument of the wrong type, or null where a non-null cast is used,
 * throws a cast exception.
 */
package app.ui.callbacks

import android.os.RemoteException
import app.cover.AppUtils
import app.cover.ImageLoader
import app.cover.PlaybackSettings
import app.exposure.SensorsTracker
import app.model.PlaybackSpeed
import app.player.MultiActionLambda
import app.tracking.AppConfig
import app.tracking.AudioPlayState
import app.tracking.DataCache
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.ui.activity.DramaDetailsActivity
import kotlin.jvm.internal.Lambda

// caseIndex selects which of the activity's callbacks this instance runs.
class DramaDetailsCallback(
    @JvmField val activity: DramaDetailsActivity,
    @JvmField val caseIndex: Int
) : Lambda<Unit>(1), (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (caseIndex) {
            0 -> {
                val obj = p1 as SeriesDetails
                activity.seriesDetails = obj
                // detailsLoaded makes the DramaDetailView event fire only for the first details
                // delivered to this activity.
                if (!activity.detailsLoaded) {
                    activity.detailsLoaded = true
                    SensorsTracker.track("DramaDetailView") { MultiActionLambda(10, activity, obj).invoke(this) }
                }
                val seriesVo = obj.seriesVo
                val coverUrl = seriesVo.coverUrl
                activity.binding.tvTitle.text = seriesVo.title
                ImageLoader.loadImage(activity, activity.binding.ivCover, coverUrl, 32)
                activity.episodeAdapter.setList(obj.episodes)
                activity.setupEpisodes()
                activity.refreshPlaybackState()
                // Once playback has started, later deliveries stop here and only refresh the
                // views, so a reload never re-picks or restarts an episode.
                if (activity.playbackStarted) {
                    return
                }
                val episodes = activity.seriesDetails.episodes
                val pendingEpisodeId = activity.intent.getStringExtra("episodeId")?.takeIf { it.isNotBlank() }
                val prevPlayer = DataCache.playState.value
                // In the keep-playback case no play or stop call is made. The index follows the
                // previous player's episode when that player was on this series, and the intent's
                // id otherwise; indexOfFirst yields -1 when nothing matches.
                if (activity.intent.getBooleanExtra("drama_float_keep_playback", false)) {
                    val index = episodes.indexOfFirst {
                        it.episodeId == (if (prevPlayer?.seriesId == activity.seriesId) prevPlayer?.episodeId else pendingEpisodeId)
                    }
                    activity.selectedIndex = index
                    activity.playbackStarted = prevPlayer?.seriesId == activity.seriesId
                    activity.refreshPlayer()
                    return
                }
                val resolvedEpisodeId = pendingEpisodeId
                    ?: if (prevPlayer?.seriesId == activity.seriesId) prevPlayer?.episodeId else null
                // An episode id from the intent must match exactly; otherwise try the last played
                // episode of this series and then the first playable one.
                val targetEpisode = if (pendingEpisodeId != null) {
                    // An intent id gets no fallback: if episode e5 is requested but is absent or
                    // not allowed to play, the target is null and the toast below shows.
                    episodes.firstOrNull { it.episodeId == pendingEpisodeId && it.isAllowPlay }
                } else {
                    resolvedEpisodeId?.let { id -> episodes.firstOrNull { it.episodeId == id && it.isAllowPlay } }
                        ?: episodes.firstOrNull { it.isAllowPlay }
                }
                if (targetEpisode == null) {
                    AppUtils.showToast(activity.getString(R.string.melo_tip_resource))
                    return
                }
                activity.playbackStarted = true
                // A player on a different series or episode is handed to playEpisode, and nothing
                // below runs.
                if (prevPlayer?.seriesId != activity.seriesId || prevPlayer?.episodeId != targetEpisode.episodeId) {
                    activity.playEpisode(targetEpisode.episodeId)
                    return
                }
                activity.selectedIndex = episodes.indexOfFirst { it.episodeId == targetEpisode.episodeId }
                val dramaState = DataCache.playState.value
                // The player is already on this episode here, so unless playState changed since it
                // was read above, only a player that is not playing triggers play.
                val shouldRequestPlay = dramaState?.seriesId != activity.seriesId ||
                    dramaState?.episodeId != targetEpisode.episodeId ||
                    AppConfig.player?.isPlaying() != true
                if (shouldRequestPlay) {
                    try {
                        AppConfig.player?.play()
                    } catch (ex: RemoteException) {
                        ex.printStackTrace()
                    }
                }
                // A player that still is not playing after the request is stopped. With no player,
                // both calls are skipped, and a RemoteException is only printed, so refreshPlayer
                // still runs.
                if (AppConfig.player?.isPlaying() != true) {
                    try {
                        AppConfig.player?.stop()
                    } catch (ex: RemoteException) {
                        ex.printStackTrace()
                    }
                }
                activity.refreshPlayer()
            }

            1 -> {
                val followedState = p1 as Boolean
                activity.binding.ivFollow.setImageResource(
                    if (followedState) 2131689781 else 2131689522
                )
            }

            2 -> {
                val batchCount = p1 as Int?
                SensorsTracker.track("SeriesFollow") { MultiActionLambda(11, activity, batchCount).invoke(this) }
                if (activity.seriesId.isNotBlank()) {
                    activity.contentViewModel().loadSeriesDetail(activity.seriesId)
                }
            }

            3 -> {
                activity.refreshPlayer()
            }

            4 -> {
                val playerState = p1 as AudioPlayState?
                if (playerState?.seriesId == activity.seriesId) {
                    activity.refreshPlayer()
                }
            }

            5 -> {
                // The custom timer's minutes; any Number is accepted and truncated, so 3.7 sets 3.
                val minutes = (p1 as Number).toInt()
                DramaDetailsActivity.applyTimer(activity, minutes, "-1")
            }

            else -> {
                val selectedSpeed = p1 as PlaybackSpeed
                PlaybackSettings.playbackSpeed = selectedSpeed.speed
                val speed = PlaybackSettings.playbackSpeed
                activity.applySpeed(speed)
            }
        }
    }
}
