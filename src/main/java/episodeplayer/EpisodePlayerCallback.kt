package episodeplayer

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.cover.PlayRecordRepository
import app.feed2.PlayerDefaults
import kotlinx.coroutines.launch
import app.model.PlaybackSpeed
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.network.bean.UserInfoBean
import common.StartPosition
import app.cover.AppUtils
import event.EpisodeEvent
import g4.EpisodeSelectedEvent
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.popup.EpisodeDownloadSheetDialog
import com.talvatro.tianju.ui.popup.VideoFeedbackDialog
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity

/**
 * The episode player screen's one-argument callbacks, by type: 0 an episode's like or comment
 * count changed on any screen is shown on its page; 7 a login or logout puts the signed-in user's
 * id into the id marquee;
 * 1 a login or logout, 2 a series unlocked by a key and 5 episodes unlocked by a payment load the
 * series again, so the episodes' play rights follow; 3 an episode's like state set on another
 * screen is shown here; 4 the loaded series is handed to the player; 6 a failed load ends the
 * loading with its message; 8 the user's coin balance goes to the gold pay dialog; 9 the series'
 * collect state goes to the detail sheet;
 * 10 an episode picked in the detail sheet is played, 11 a locked one picked there opens the gold
 * pay dialog, 12 another series picked there replaces this one, 13 its series title opens the
 * series' detail page; 14 the profile panel sliding in hides the top bar (and sliding out shows
 * it), 15 the panel opening pauses playback and closing resumes it; 16 the more dialog's entries
 * (0 quality, 1 speed, 2 the download sheet, 4 clear screen, 5 problem report); 17 a speed picked in the speed dialog.
 */
class EpisodePlayerCallback(val activity: EpisodePlayerActivity, val type: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (type) {
            0 -> {
                val event = value as EpisodeEvent
                activity.episodes.forEachIndexed { index, episode ->
                    if (episode.episodeId != event.id) return@forEachIndexed
                    val isLike = event.like?.let { if (it) 1 else 0 } ?: episode.isLike
                    val likeCount = event.likeCount ?: episode.likeCount
                    // A new comment count is shown on the page at once.
                    event.commentCount?.takeIf { it != episode.commentCount }?.let {
                        episode.commentCount = it
                        activity.episodePlayerActivityLayoutBinding.auiVideoListView.getViewHolder(index)?.commentCountText?.text = "$it"
                    }
                    // The page is rebound only when the like state it shows is stale.
                    if (isLike != episode.isLike || likeCount != episode.likeCount) {
                        episode.isLike = isLike
                        episode.likeCount = likeCount
                        activity.episodePlayerActivityLayoutBinding.auiVideoListView.getViewHolder(index)?.updateLike(episode)
                    }
                }
            }
            7 -> activity.userIdMarqueeController.bindUserId(AppUtils.getPrefString("useId"))
            1, 2 -> if (activity.seriesId.isNotBlank()) activity.contentViewModel.loadSeries(activity.seriesId)
            3 -> {
                // The event carries the like state where the index goes (see EpisodeSelectedEvent).
                val event = value as EpisodeSelectedEvent
                activity.episodes.forEachIndexed { index, episode ->
                    if (episode.episodeId == event.episodeId && episode.isLike != event.index) {
                        val step = if (event.index == 1) 1 else -1
                        episode.likeCount = (episode.likeCount + step).coerceAtLeast(0)
                        episode.isLike = event.index
                        activity.episodePlayerActivityLayoutBinding.auiVideoListView.getViewHolder(index)?.updateLike(episode)
                    }
                }
            }
            4 -> {
                val details = value as SeriesDetails
                val seriesVo = details.seriesVo
                activity.seriesDetails = details
                activity.episodeCache[seriesVo.seriesId] = details
                activity.seriesName = seriesVo.title
                // The price is shown in whole coins: "30.00" becomes "30".
                activity.goldPrice = seriesVo.price.split(".")[0].ifBlank { "0" }
                // The detail's episodes come without their series; each page shows it (title,
                // counts) and takes its like, comment and share buttons from it.
                details.episodes.forEach { if (it.seriesVo == null) it.seriesVo = seriesVo }
                // An episode opened from the downloads plays its downloaded file.
                details.episodes.firstOrNull { it.episodeId == activity.focusEpisodeId }?.localFilePath = activity.intent.getStringExtra("filePath")
                activity.episodes.clear()
                activity.episodes.addAll(details.episodes)
                activity.logStage("request_finished", "episodeCount=${details.episodes.size}")
                if (details.episodes.isEmpty()) {
                    activity.episodePlayerActivityLayoutBinding.progressBar.visibility = View.GONE
                    return
                }
                // A reload keeps the episode in view. The first load starts at the episode the
                // intent named, else at its position, with the intent's resume progress.
                val start = if (activity.started) {
                    StartPosition(activity.currentIndex, -1L)
                } else {
                    val focusIndex = details.episodes.indexOfFirst { it.episodeId == activity.focusEpisodeId }
                    StartPosition(if (focusIndex >= 0) focusIndex else activity.initialPosition, activity.resumeProgressMs)
                }
                val requestId = activity.requestGeneration
                if (activity.started || !activity.preferLastWatched || activity.focusEpisodeId != null) {
                    activity.submitEpisodes(details, details.episodes, start, requestId)
                    return
                }
                // Unless the opener named an episode or asked for its own, the series goes on where
                // the viewer last left it: that episode, at the position watched.
                activity.lifecycleScope.launch {
                    val record = PlayRecordRepository.lastWatched(seriesVo.seriesId)
                    val index = details.episodes.indexOfFirst { it.episodeId == record?.episodeId }
                    val resume = if (record != null && index >= 0) StartPosition(index, record.watchDurationSec * 1000L) else start
                    activity.submitEpisodes(details, details.episodes, resume, requestId)
                }
            }
            5 -> if ((value as List<*>).isNotEmpty() && activity.seriesId.isNotBlank()) {
                activity.contentViewModel.loadSeries(activity.seriesId)
            }
            6 -> activity.cancelLoad(value as String)
            8 -> {
                // A null or blank balance is shown as "0".
                activity.goldOriginal = (value as UserInfoBean).coinsBalance?.takeIf { it.isNotBlank() } ?: "0"
                activity.goldPayDialog?.updateAvailableCoins(activity.goldOriginal)
            }
            9 -> activity.detailSheetController.setFavorite(value == true)
            10 -> {
                val index = value as Int
                if (index < 0 || index >= activity.episodes.size) return
                activity.currentIndex = index
                activity.episodePlayerActivityLayoutBinding.auiVideoListView.smoothSelect(index, false)
                activity.scrollToEpisode(index)
            }
            11 -> activity.showGoldPayDialog(value as Int)
            12 -> {
                val series = value as SeriesListBean
                if (series.seriesId.isBlank() || series.seriesId == activity.seriesId) return
                activity.startActivity(
                    Intent(activity, EpisodePlayerActivity::class.java).putExtra("seriesId", series.seriesId)
                )
            }
            13 -> {
                val seriesId = value as String
                if (seriesId.isBlank()) return
                activity.startActivity(Intent(activity, SeriesNewDetailsActivity::class.java).putExtra("seriesId", seriesId))
            }
            14 -> activity.episodePlayerActivityLayoutBinding.toolbar.visibility =
                if (value as Boolean) View.GONE else View.VISIBLE
            15 -> if (value as Boolean) activity.scrollToCurrent() else activity.ensurePlayback()
            16 -> when (value as Int) {
                0 -> activity.openQualityDialog()
                1 -> activity.showSpeedDialog()
                // The download sheet over the loaded series' episodes, starting at the one in view.
                2 -> activity.seriesDetails?.let { details ->
                    val series = details.seriesVo
                    val episodeCountText = activity.getString(if ("completed" == series.serializationStatus) R.string.all_episodes_count else R.string.updated_episodes_count, series.episodeCount)
                    EpisodeDownloadSheetDialog(activity, activity, activity.seriesId, series.title, series.coverUrl, activity.episodes, activity.currentIndex, episodeCountText, "manju").show()
                }
                4 -> {
                    PlayerDefaults.isClearScreen = !PlayerDefaults.isClearScreen
                    activity.setBottomBarVisible(PlayerDefaults.isClearScreen)
                    activity.episodePlayerActivityLayoutBinding.auiVideoListView.refreshVisibleItems()
                }
                5 -> VideoFeedbackDialog(activity).show()
            }
            17 -> {
                val speed = (value as PlaybackSpeed).speed
                PlayerDefaults.playbackSpeed = speed
                activity.playbackSpeed = speed
                activity.episodePlayerActivityLayoutBinding.auiVideoListView
                    .setPlaybackSpeedAt(speed, activity.currentIndex)
                activity.updateSpeedLabel(speed)
            }
        }
    }
}
