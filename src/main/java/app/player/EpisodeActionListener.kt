/*
 * Turns taps on an episode page into actions on EpisodePlayerActivity. attach installs this single
 * object as four listeners on the video list's adapter, and each callback then reads the
 * activity's state and calls its follow manager, sheet controllers, profile panel or dialogs. The
 * comment sheet and the detail sheet are not opened over each other. When one is open, a tap on
 * the other first calls expand(null) on the detail sheet or collapse on the comment sheet, then
 * opens the requested sheet 350 ms later.
 */
package app.player

import com.lxj.xpopup.core.PopupInfo
import android.content.Intent
import app.comment.EpisodeFollowManager
import callbacks.LikeCallback
import callbacks.PlayerEventListener
import callbacks.SeriesActionCallback
import callbacks.ShareCallback
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.popup.SeriesSharePopup
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import com.lxj.xpopup.core.BasePopupView

/**
 * Episode player secondary-interaction callbacks: the buttons of its episode pages, handed to its
 * list's adapter by attach.
 */
class EpisodeActionListener(
    val activity: EpisodePlayerActivity,
) : LikeCallback, ShareCallback, SeriesActionCallback, PlayerEventListener {

    /** Hands the buttons to the player's list; pages bound from now on take them. */
    fun attach() {
        // If the list has no adapter yet, nothing is installed and the buttons stay unwired until
        // attach is called again.
        val adapter = activity.episodePlayerActivityLayoutBinding.auiVideoListView.adapter ?: return
        adapter.onLikeListener = this
        adapter.onShareListener = this
        adapter.episodeBinder = this
        adapter.onFollowListener = this
    }

    override fun onSeriesClick(episode: SeriesEpisodeList) {
        // The episode's own seriesId is used first. A blank one falls back to the activity's, and
        // if both are blank no screen opens.
        val seriesId = episode.seriesId.ifBlank { activity.seriesId }
        if (seriesId.isBlank()) return
        activity.startActivity(
            Intent(activity, SeriesNewDetailsActivity::class.java)
                .putExtra("seriesId", seriesId)
        )
    }

    override fun onAvatarClick(episode: SeriesEpisodeList, userId: String?) {
        // A null or blank userId is treated the same way and replaced by the series creator's id.
        // For example, userId "" with no seriesDetails loaded gives "", so the tap is ignored.
        val creatorId = userId?.ifBlank { null } ?: activity.seriesDetails?.creatorUserProfileVo?.userId.orEmpty()
        if (creatorId.isBlank()) return
        activity.profilePanelController?.openUserProfile(creatorId)
    }

    override fun onFollowClick(episode: SeriesEpisodeList, userId: String?) {
        activity.episodeFollowManager.followCreator(episode)
    }

    override fun onLikeClick(episode: SeriesEpisodeList) {
        activity.episodeFollowManager.toggleLike(episode, false)
    }

    override fun onCommentClick(episode: SeriesEpisodeList) {
        val episodeId = episode.episodeId
        // The creator id comes from the loaded series details when present, otherwise from the
        // episode through EpisodeFollowManager. The sheet then opens with two empty strings as its
        // last arguments.
        val creatorId = activity.seriesDetails?.creatorUserProfileVo?.userId ?: EpisodeFollowManager.getCreatorUserId(episode)
        val sheet = activity.commentSheetController
        val detailSheet = activity.detailSheetController
        if (detailSheet.opened) {
            detailSheet.expand(null)
            // Opening is posted 350 ms after the detail sheet's expand call rather than run
            // straight away, and the click handler returns at once.
            activity.episodePlayerActivityLayoutBinding.root.postDelayed({
                sheet.open(episodeId, creatorId, "", "")
            }, 350L)
        } else {
            sheet.open(episodeId, creatorId, "", "")
        }
    }

    override fun onShareClick(episode: SeriesEpisodeList) {
        // Default popup options
        val config = PopupInfo()
        config.autoDismiss = true
        config.atView = null
        config.watchView = null
        config.hasBlurBg = false
        config.hasShadowBg = true
        config.popupAnimation = null
        config.maxWidth = 0
        config.hasStatusBar = true
        config.isLightStatusBar = false
        config.isDestroyOnDismiss = false
        config.shadowBgColor = 0
        config.isMoveUpToKeyboard = false
        config.isDismissOnBackPressed = true
        config.isDismissOnTouchOutside = true
        // A new popup is built on each tap and given the options set above before show is called.
        val view: BasePopupView = SeriesSharePopup(activity, episode)
        view.popupInfo = config
        view.show()
    }

    /** The page's more button opens the player's more menu, as the top bar's does. */
    override fun onMoreClick(episode: SeriesEpisodeList) {
        EpisodeActionClickListener(activity, 1).onClick(activity.episodePlayerActivityLayoutBinding.prevButton)
    }

    override fun onCollectClick(episode: SeriesEpisodeList) {
        activity.episodeFollowManager.toggleFollow(episode)
    }

    override fun onBind(episode: SeriesEpisodeList) {
        activity.episodeFollowManager.loadAuthorFollowStatus(episode)
    }

    override fun onQualityClick(episode: SeriesEpisodeList) {
        activity.openQualityDialog()
    }

    override fun onEpisodesClick(episode: SeriesEpisodeList) {
        val sheet = activity.commentSheetController
        // This mirrors onCommentClick. An open comment sheet is collapsed and the detail sheet is
        // opened 350 ms later; otherwise the detail sheet opens at once.
        if (sheet.isOpen) {
            sheet.collapse()
            activity.episodePlayerActivityLayoutBinding.root.postDelayed({
                activity.openDetailSheet()
            }, 350L)
        } else {
            activity.openDetailSheet()
        }
    }
}
