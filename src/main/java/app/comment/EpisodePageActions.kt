package app.comment

import app.player.ui.PlayerListAdapter
import callbacks.LikeCallback
import callbacks.PlayerEventListener
import callbacks.SeriesActionCallback
import callbacks.ShareCallback
import com.lxj.xpopup.XPopup
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.popup.SeriesSharePopup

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

    override fun onQualityClick(episode: SeriesEpisodeList) {}

    override fun onMoreClick(episode: SeriesEpisodeList) {}
}
