/*
 * Routes every click on the drama details screen through one listener, with the action code
 * choosing what happens. The actions are: close, play or resume, next, episode list, creator
 * action, comments, download sheet, sleep timer, speed, share, 10-second seeks, play-mode toggle
 * and pause. Playback goes through the audio playback service and the bound player, whose remote
 * calls may throw RemoteException; those exceptions are only printed. After play, next or pause, a
 * DramaDetailsRunnable is posted to the content layout so the screen updates after the call. Popup
 * branches build the same option values, assign them to a_3 and then call t(). Every branch ends
 * with the analytics click call, including its early returns.
 */
package app.ui.callbacks

import com.lxj.xpopup.core.PopupInfo
import app.player.MultiActionLambda
import app.player.SeriesActionHandler
import android.os.RemoteException
import android.view.View
import com.talvatro.tianju.network.param.PageRequestParam
import com.talvatro.tianju.R
import com.talvatro.tianju.musicplayer.MusicPlayerService
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.activity.DramaDetailsActivity
import com.talvatro.tianju.ui.popup.CommentDialog
import com.talvatro.tianju.ui.popup.DramaEpisodeListDialog
import com.talvatro.tianju.ui.popup.DramaTimerDialog
import com.talvatro.tianju.ui.popup.EpisodeDownloadSheetDialog
import com.talvatro.tianju.ui.popup.SeriesSharePopup
import com.talvatro.tianju.ui.popup.VideoSpeedDialog
import com.lxj.xpopup.core.BasePopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.tracking.AppConfig
import app.tracking.DataCache
import app.playqueue.PlayQueueManager
import app.cover.AppUtils
import app.cover.PlaybackSettings

class DramaDetailsClickListener(
    private val activity: DramaDetailsActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(itemView: View) {
        when(action) {
            0 -> {
                // Finishing first does not skip tracking; the click is still recorded afterwards.
                activity.finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(itemView)
            }
            1 -> {
                val b = activity
                // An empty store falls through to the current-track check.
                val playState = DataCache.playState.value
                if (playState != null && playState.seriesId == b.seriesId) {
                    // A paused state always resumes. A state that is not paused still resumes when
                    // the service is missing or not playing, and otherwise falls through.
                    if (!playState.isPlaying) {
                        b.resumePlayback()
                        SensorsDataAutoTrackHelper.trackViewOnClick(itemView)
                        return
                    }
                    val service = MusicPlayerService.instance
                    if (service == null || !service.isPlaying()) {
                        b.resumePlayback()
                        SensorsDataAutoTrackHelper.trackViewOnClick(itemView)
                        return
                    }
                }
                // When the current track belongs to this series and this screen has already
                // started playback, the existing track is continued instead of starting an episode
                // again.
                val track = DataCache.playState.value
                if (track?.seriesId == b.seriesId && b.hasStartedPlaying) {
                    if (MusicPlayerService.instance?.playingQueue.isNullOrEmpty()) {
                        // The !! cannot fail here: track?.seriesId matched the non-null seriesId,
                        // so track is non-null. The track is queued again only while the player
                        // holds no queue.
                        b.playEpisode(track!!.episodeId)
                    }
                    try {
                        AppConfig.player?.play()
                    } catch (ex: RemoteException) {
                        ex.printStackTrace()
                    }
                    // Refresh code 2 is posted after play(), and it is posted even when the player
                    // is null.
                    b.binding.contentLayout.post(DramaDetailsRunnable(b, 2))
                } else {
                    // Covers the first play on this screen. With details not loaded yet, the tap
                    // only records the click.
                    val d = if (b.detailsLoaded) b.seriesDetails else null
                    if (d != null) {
                        val episodeList = d.episodes
                        val selectedEpisode = episodeList.getOrNull(b.selectedIndex)
                        // An out-of-range episodeIndex such as -1 makes getOrNull return null, and
                        // then the first playable episode is used instead.
                        val seriesEpisodeList: SeriesEpisodeList? = selectedEpisode ?: episodeList.firstOrNull { it.isAllowPlay }
                        // An in-range episode that is not playable stops here and does not fall
                        // back to another episode, so nothing plays.
                        if (seriesEpisodeList != null && seriesEpisodeList.isAllowPlay) {
                            // The flag is set before playEpisode, so the next tap takes the resume
                            // path above.
                            b.hasStartedPlaying = true
                            b.playEpisode(seriesEpisodeList.episodeId)
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(itemView)
            }
            2 -> {
                val b = activity
                // A missing player skips next(), but refresh code 1 is still posted.
                MusicPlayerService.instance?.next()
                b.binding.contentLayout.post(DramaDetailsRunnable(b, 1))
                SensorsDataAutoTrackHelper.trackViewOnClick(itemView)
            }
            3 -> {
                val b = activity
                val d = if (b.detailsLoaded) b.seriesDetails else null
                if (d != null) {
                    // The episode-list dialog gets the full episode list and a SeriesActionHandler
                    // with code 4 for its actions, handed the tapped episode and its index.
                    val onEpisode = SeriesActionHandler(b, 4)
                    val popupView: BasePopupView = DramaEpisodeListDialog(b, d.episodes) { index, _ ->
                        d.episodes.getOrNull(index)?.let { onEpisode.invoke(it, index) }
                    }
                    val popupInfo = PopupInfo()
                    popupInfo.isDismissOnBackPressed = true
                    popupInfo.isDismissOnTouchOutside = true
                    popupInfo.autoDismiss = true
                    popupInfo.atView = null
                    popupInfo.watchView = null
                    popupInfo.hasBlurBg = false
                    popupInfo.hasShadowBg = true
                    popupInfo.popupAnimation = null
                    popupInfo.maxWidth = 0
                    popupInfo.hasStatusBar = true
                    popupInfo.isLightStatusBar = false
                    popupInfo.isDestroyOnDismiss = false
                    popupInfo.shadowBgColor = 0
                    popupInfo.isMoveUpToKeyboard = false
                    // The options are attached before t() is called.
                    popupView.popupInfo = popupInfo
                    popupView.show()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(itemView)
            }
            4 -> {
                val b = activity
                val d = if (b.detailsLoaded) b.seriesDetails else null
                if (d != null) {
                    // The episode of the current track is preferred; the episode at episodeIndex
                    // is used when findEpisode finds no match or no track is current.
                    var episodeId = b.findEpisode(DataCache.playState.value?.episodeId)?.episodeId
                    if (episodeId == null) {
                        episodeId = d.episodes.getOrNull(b.selectedIndex)?.episodeId
                    }
                    // A missing or blank episode id does nothing beyond tracking.
                    if (!episodeId.isNullOrBlank()) {
                        // The episode's comments open with the creator's user id, from the creator
                        // profile, otherwise from the series creator info, otherwise empty.
                        val popupView: BasePopupView = CommentDialog(b, episodeId, null, d.creatorUserProfileVo?.userId ?: d.seriesVo.createUserInfo?.userId.orEmpty())
                        val popupInfo = PopupInfo()
                        popupInfo.isDismissOnBackPressed = true
                        popupInfo.isDismissOnTouchOutside = true
                        popupInfo.isMoveUpToKeyboard = true
                        popupView.popupInfo = popupInfo
                        popupView.show()
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(itemView)
            }
            5 -> {
                val b = activity
                // A blank seriesId skips the comment load.
                if (b.seriesId.isNotBlank()) {
                    b.contentViewModel().loadComments(PageRequestParam(pageSize = 20, pageNum = 1, seriesId = b.seriesId))
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(itemView)
            }
            6 -> {
                val b = activity
                val d = if (b.detailsLoaded) b.seriesDetails else null
                // The download sheet needs loaded details and at least one episode.
                if (d != null && d.episodes.isNotEmpty()) {
                    val series = d.seriesVo
                    // Status "completed" picks the all-episodes text and any other status the
                    // updated-episodes text; both are formatted with episodeCount.
                    val episodeCountText = if ("completed" == series.serializationStatus) b.getString(R.string.all_episodes_count, series.episodeCount) else b.getString(R.string.updated_episodes_count, series.episodeCount)
                    // episodeIndex is raised to at least 0, so -1 becomes 0 and the sheet never
                    // receives a negative start index.
                    val popupView: BasePopupView = EpisodeDownloadSheetDialog(b, b, b.seriesId, series.title, series.coverUrl, d.episodes, b.selectedIndex.coerceAtLeast(0), episodeCountText, "broadcast_drama")
                    val popupInfo = PopupInfo()
                    popupInfo.isDismissOnBackPressed = true
                    popupInfo.isDismissOnTouchOutside = true
                    popupInfo.autoDismiss = true
                    popupInfo.atView = null
                    popupInfo.watchView = null
                    popupInfo.hasBlurBg = false
                    popupInfo.hasShadowBg = true
                    popupInfo.popupAnimation = null
                    popupInfo.maxWidth = 0
                    popupInfo.hasStatusBar = true
                    popupInfo.isLightStatusBar = false
                    popupInfo.isDestroyOnDismiss = false
                    popupInfo.shadowBgColor = 0
                    popupInfo.isMoveUpToKeyboard = false
                    popupView.popupInfo = popupInfo
                    popupView.show()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(itemView)
            }
            7 -> {
                val b = activity
                // Pass the running timer option, or "0" when no timer is active
                val dialog = DramaTimerDialog(b, if (DramaDetailsActivity.timerEndTime > System.currentTimeMillis()) DramaDetailsActivity.timerOption else "0")
                // The dialog's item clicks go to MultiActionLambda with code 12, which also
                // receives the dialog and the activity.
                val onItem = MultiActionLambda(12, dialog, b)
                dialog.itemClick = { onItem.invoke(it) }
                val popupInfo = PopupInfo()
                popupInfo.isDismissOnBackPressed = true
                popupInfo.isDismissOnTouchOutside = true
                popupInfo.autoDismiss = true
                popupInfo.atView = null
                popupInfo.watchView = null
                popupInfo.hasBlurBg = false
                popupInfo.hasShadowBg = true
                popupInfo.popupAnimation = null
                popupInfo.maxWidth = 0
                popupInfo.hasStatusBar = true
                popupInfo.isLightStatusBar = false
                popupInfo.isDestroyOnDismiss = false
                popupInfo.shadowBgColor = 0
                popupInfo.isMoveUpToKeyboard = false
                dialog.popupInfo = popupInfo
                dialog.show()
                SensorsDataAutoTrackHelper.trackViewOnClick(itemView)
            }
            8 -> {
                val b = activity
                // The dialog opens at the current PlaybackSettings speed, and selections go to
                // DramaDetailsCallback with code 6.
                val dialog = VideoSpeedDialog(b, PlaybackSettings.playbackSpeed)
                dialog.itemClick = DramaDetailsCallback(b, 6)
                val popupInfo = PopupInfo()
                popupInfo.isDismissOnBackPressed = true
                popupInfo.isDismissOnTouchOutside = true
                popupInfo.autoDismiss = true
                popupInfo.atView = null
                popupInfo.watchView = null
                popupInfo.hasBlurBg = false
                popupInfo.hasShadowBg = true
                popupInfo.popupAnimation = null
                popupInfo.maxWidth = 0
                popupInfo.hasStatusBar = true
                popupInfo.isLightStatusBar = false
                popupInfo.isDestroyOnDismiss = false
                popupInfo.shadowBgColor = 0
                popupInfo.isMoveUpToKeyboard = false
                dialog.popupInfo = popupInfo
                dialog.show()
                SensorsDataAutoTrackHelper.trackViewOnClick(itemView)
            }
            9 -> {
                val b = activity
                val d = if (b.detailsLoaded) b.seriesDetails else null
                if (d != null) {
                    // The episode of the current track is used, or else the first episode. With no
                    // episodes at all, the click is tracked and the branch returns early.
                    val episode = b.findEpisode(DataCache.playState.value?.episodeId) ?: d.episodes.firstOrNull()
                    if (episode == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(itemView)
                        return
                    }
                    // A missing seriesVo on the episode is filled in from the details so the share
                    // popup has the series data; an existing value is kept.
                    if (episode.seriesVo == null) {
                        episode.seriesVo = d.seriesVo
                    }
                    // Same option values as the other popups, only assigned in a different order.
                    val popupInfo = PopupInfo()
                    popupInfo.autoDismiss = true
                    popupInfo.atView = null
                    popupInfo.watchView = null
                    popupInfo.hasBlurBg = false
                    popupInfo.hasShadowBg = true
                    popupInfo.popupAnimation = null
                    popupInfo.maxWidth = 0
                    popupInfo.hasStatusBar = true
                    popupInfo.isLightStatusBar = false
                    popupInfo.isDestroyOnDismiss = false
                    popupInfo.shadowBgColor = 0
                    popupInfo.isMoveUpToKeyboard = false
                    popupInfo.isDismissOnBackPressed = true
                    popupInfo.isDismissOnTouchOutside = true
                    val popupView: BasePopupView = SeriesSharePopup(b, episode)
                    popupView.popupInfo = popupInfo
                    popupView.show()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(itemView)
            }
            10 -> {
                val b = activity
                val i = b.currentDuration()
                // A duration of 0 or less skips the seek. Example: at 4,000 ms the target -6,000
                // is clamped to 0.
                if (i > 0) {
                    // Rewind 10 seconds, kept within the track
                    val seekTarget = (b.currentPosition() - 10000).coerceIn(0, i)
                    MusicPlayerService.instance?.seekTo(seekTarget)
                    // Progress is refreshed after the seek attempt, even if the player was null or
                    // threw.
                    b.refreshProgress()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(itemView)
            }
            11 -> {
                val b = activity
                val i = b.currentDuration()
                // Example: at 55,000 ms in a 60,000 ms track, the target 65,000 is clamped to
                // 60,000.
                if (i > 0) {
                    // Skip forward 10 seconds, kept within the track
                    val seekTarget = (b.currentPosition() + 10000).coerceIn(0, i)
                    MusicPlayerService.instance?.seekTo(seekTarget)
                    b.refreshProgress()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(itemView)
            }
            12 -> {
                val b = activity
                // Mode 0 becomes 1, and any other value, not only 1, becomes 0.
                PlayQueueManager.playMode = if (PlayQueueManager.playMode == 0) 1 else 0
                // The new mode is saved to preferences, where the player's queue reads it at the
                // end of each episode.
                AppUtils.putIntPref(PlayQueueManager.playMode, "play_mode")
                val playMode = PlayQueueManager.playMode
                // Mode 1 picks the first icon and the single-play toast; every other mode picks
                // the other icon and the cycle toast.
                val modeIcon = if (playMode == 1) 2131689533 else 2131689531
                b.binding.ivPlayMode.setImageResource(modeIcon)
                AppUtils.showToast(b.getString(if (playMode == 1) R.string.play_mode_single else R.string.play_mode_cycle))
                SensorsDataAutoTrackHelper.trackViewOnClick(itemView)
            }
            else -> {
                val b = activity
                // All other action codes pause playback and then post refresh code 0.
                DataCache.pauseAudio()
                b.binding.contentLayout.post(DramaDetailsRunnable(b, 0))
                SensorsDataAutoTrackHelper.trackViewOnClick(itemView)
            }
        }
    }
}
