package app.player

import com.lxj.xpopup.core.PopupInfo
import android.content.Intent
import app.series.SeriesActionCallback
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.popup.SeriesSharePopup
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import com.lxj.xpopup.core.BasePopupView

/**
 * Episode player secondary-interaction callbacks.
 */
class EpisodeActionListener(
    val activity: EpisodePlayerActivity,
) : SeriesActionCallback {

    override fun onSeriesClick(episode: SeriesEpisodeList) {
        // Uses the activity's series id when the episode's id is blank; if both are blank, nothing
        // opens.
        val seriesId = episode.seriesId.ifBlank { activity.seriesId }
        if (seriesId.isBlank()) return
        activity.startActivity(
            Intent(activity, SeriesNewDetailsActivity::class.java)
                .putExtra("seriesId", seriesId)
        )
    }

    override fun onFollowCreator(episode: SeriesEpisodeList) {
        val creatorId = activity.seriesDetails?.creatorUserProfileVo?.userId.orEmpty()
        // A blank creator id, or no profile controller, ignores the tap.
        if (creatorId.isBlank()) return
        activity.userProfileController?.let { ProfileSlideController.openProfile(it, creatorId) }
    }

    override fun onCollectEpisode(episode: SeriesEpisodeList) {
        activity.playerInteractions.toggleLike(episode, cancel = false)
    }

    override fun onUncollectEpisode(episode: SeriesEpisodeList) {
        activity.playerInteractions.toggleLike(episode, cancel = true)
    }

    override fun onCommentEpisode(episode: SeriesEpisodeList) {
        val episodeId = episode.episodeId
        val creatorId = activity.seriesDetails?.creatorUserProfileVo?.userId.orEmpty()
        val sheet = activity.commentSheetController ?: return
        val detailSheet = activity.detailSheetController
        // An open detail sheet is dismissed through expand(null) first, and the comment sheet is
        // shown only after a 350 ms delay.
        if (detailSheet != null && detailSheet.opened) {
            detailSheet.expand(null)
            activity.episodePlayerActivityLayoutBinding.root.postDelayed({
                sheet.show(episodeId, creatorId, "", "")
            }, 350L)
        } else {
            sheet.show(episodeId, creatorId, "", "")
        }
    }

    override fun onShareEpisode(episode: SeriesEpisodeList) {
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
        // popupInfo is assigned before show(), so the popup opens with these options.
        val view: BasePopupView = SeriesSharePopup(activity, episode)
        view.popupInfo = config
        view.show()
    }

    override fun onDownloadEpisode(episode: SeriesEpisodeList) {
        activity.playerInteractions.downloadEpisode(episode)
    }

    override fun onEpisodeAction(episode: SeriesEpisodeList): Boolean {
        return activity.playerInteractions.toggleLike(episode, cancel = true)
    }

    override fun onEpisodeViewed(episode: SeriesEpisodeList) {}

    override fun onEpisodeDetail(episode: SeriesEpisodeList) {
        activity.playerInteractions.followSeries(episode)
    }

    override fun onPlayEpisode(episode: SeriesEpisodeList) {
        activity.playerInteractions.syncFollowState(episode)
    }

    override fun onCloseEpisodes(episode: SeriesEpisodeList) {
        activity.showQualityDialog()
    }

    override fun onCloseCommentSheet(episode: SeriesEpisodeList) {
        val sheet = activity.commentSheetController
        // Mirror of the comment case: an open comment sheet collapses first, and the detail sheet
        // is shown after 350 ms.
        if (sheet != null && sheet.sheetPanel.isOpened) {
            sheet.collapse()
            activity.episodePlayerActivityLayoutBinding.root.postDelayed({
                activity.showDetailSheet()
            }, 350L)
        } else {
            activity.showDetailSheet()
        }
    }
}
