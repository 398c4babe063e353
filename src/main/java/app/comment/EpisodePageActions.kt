package app.comment

import app.feed2.PlayerDefaults
import app.model.PlaybackSpeed
import app.player.ui.PlayerListAdapter
import callbacks.LikeCallback
import callbacks.PlayerEventListener
import callbacks.SeriesActionCallback
import callbacks.ShareCallback
import com.lxj.xpopup.XPopup
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.bean.SeriesVo
import com.talvatro.tianju.ui.helper.VideoTrackUtils
import com.talvatro.tianju.ui.popup.EpisodeDownloadSheetDialog
import com.talvatro.tianju.ui.popup.SeriesSharePopup
import com.talvatro.tianju.ui.popup.VideoFeedbackDialog
import com.talvatro.tianju.ui.popup.VideoMoreDialog
import com.talvatro.tianju.ui.popup.VideoQualityDialog
import com.talvatro.tianju.ui.popup.VideoSpeedDialog

/**
 * The buttons of the episode pages a screen lists, handed to its list's adapter: like and collect
 * go through the screen's EpisodeFollowManager, comment opens the screen's comment panel on the
 * episode, share opens the share popup, and the series title and episode count open the series as
 * the page's series area does. The creator's follow badge follows them through the
 * EpisodeFollowManager, and their avatar opens their profile in the screen's profile panel.
 */
class EpisodePageActions(
    private val followManager: EpisodeFollowManager,
    private val commentPanel: CommentPanel,
    private val profilePanel: () -> ProfileSlidePanel? = { null },
) : LikeCallback, ShareCallback, SeriesActionCallback, PlayerEventListener {

    /** Hands the buttons to the list of the screen's EpisodeFollowManager; pages bound from now on take them. */
    fun attach() {
        val adapter: PlayerListAdapter = followManager.listView.adapter ?: return
        adapter.onLikeListener = this
        adapter.onShareListener = this
        adapter.episodeBinder = this
        adapter.onFollowListener = this
    }

    // Each bound page loads its series' collect and its creator's follow state (the creator is
    // looked up first when the episode doesn't carry it).
    override fun onBind(episode: SeriesEpisodeList) {
        followManager.loadAuthorFollowStatus(episode)
    }

    override fun onFollowClick(episode: SeriesEpisodeList, userId: String?) {
        followManager.followCreator(episode)
    }

    override fun onAvatarClick(episode: SeriesEpisodeList, userId: String?) {
        profilePanel()?.openUserProfile(userId.orEmpty())
    }

    override fun onLikeClick(episode: SeriesEpisodeList) {
        followManager.toggleLike(episode, false)
    }

    override fun onCollectClick(episode: SeriesEpisodeList) {
        followManager.toggleFollow(episode)
    }

    override fun onCommentClick(episode: SeriesEpisodeList) {
        commentPanel.open(episode.episodeId, EpisodeFollowManager.getCreatorUserId(episode))
    }

    override fun onShareClick(episode: SeriesEpisodeList) {
        XPopup.Builder(commentPanel.activity).asCustom(SeriesSharePopup(commentPanel.activity, episode)).show()
    }

    override fun onSeriesClick(episode: SeriesEpisodeList) {
        followManager.listView.listItemViewListener?.onItemViewClick(episode)
    }

    override fun onEpisodesClick(episode: SeriesEpisodeList) {
        followManager.listView.listItemViewListener?.onItemViewClick(episode)
    }

    /**
     * Picks the page's quality among its player's tracks; the page in view goes on from the same
     * position on the new source.
     */
    override fun onQualityClick(episode: SeriesEpisodeList) {
        val listView = followManager.listView
        val page = listView.dataList.indexOfFirst { it.episodeId == episode.episodeId }
        PlayerListAdapter.extractPlayer(listView.getViewHolder(page))?.player?.mediaInfo?.let {
            VideoTrackUtils.assignTrackDescriptions(commentPanel.activity, it.trackInfos)
        }
        val dialog = VideoQualityDialog(commentPanel.activity, episode.selectedQualityTier)
        XPopup.Builder(commentPanel.activity).asCustom(dialog).show()
        dialog.itemClick = { tier: Int ->
            dialog.dismiss()
            episode.selectedQualityTier = tier
            val index = listView.dataList.indexOfFirst { it.episodeId == episode.episodeId }
            listView.getViewHolder(index)?.updateQuality()
            if (index >= 0 && index == listView.currentSelectPosition) {
                val positionMs = listView.getPlayPosition(index)
                // The rebound source is not prepared yet: it starts at this position once it is.
                PlayerListAdapter.extractPlayer(listView.getViewHolder(index))?.apply { startPosition = positionMs; noStartPosition = false }
                listView.rebindPlayerAt(index)
                listView.seekAndPlayAt(index, positionMs)
            }
        }
    }

    /**
     * The page's more button opens the more menu over the page's episode, as the episode player's
     * does: quality, speed, download of this episode, clear screen (hides or shows the screen's
     * chrome) and feedback; the menu collects the series itself.
     */
    override fun onMoreClick(episode: SeriesEpisodeList) {
        val activity = commentPanel.activity
        val listView = followManager.listView
        val dialog = VideoMoreDialog(activity, episode.seriesId, episode.selectedQualityTier)
        XPopup.Builder(activity).asCustom(dialog).show()
        dialog.itemClick = { row: Int ->
            when (row) {
                0 -> onQualityClick(episode)
                1 -> {
                    val speedDialog = VideoSpeedDialog(activity, PlayerDefaults.playbackSpeed)
                    XPopup.Builder(activity).asCustom(speedDialog).show()
                    speedDialog.itemClick = { speed: PlaybackSpeed ->
                        PlayerDefaults.playbackSpeed = speed.speed
                        listView.setPlaybackSpeedAt(speed.speed, listView.currentSelectPosition)
                    }
                }
                2 -> {
                    val series = episode.seriesVo ?: SeriesVo()
                    val countText = activity.getString(if ("completed" == series.serializationStatus) R.string.all_episodes_count else R.string.updated_episodes_count, series.episodeCount)
                    EpisodeDownloadSheetDialog(activity, activity, episode.seriesId, series.title, series.coverUrl, listOf(episode), 0, countText, "manju").show()
                }
                4 -> {
                    PlayerDefaults.isClearScreen = !PlayerDefaults.isClearScreen
                    commentPanel.onHidden?.invoke(!PlayerDefaults.isClearScreen)
                }
                5 -> VideoFeedbackDialog(activity).show()
            }
        }
    }
}
