/*
 * Adapts EpisodePlayerActivity to several player listener interfaces, forwarding each event to the
 * matching controller on the activity.
 */
package app.player

import app.ui.episode.PlayerReadyCheck
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity

class PlayerCallbacks(
    private val activity: EpisodePlayerActivity
) : PlayerReadyCheck, FullscreenListener, SelectionListener, BackHandler, EpisodeListListener {
    override fun hasOpenOverlay(): Boolean {
        val commentController = activity.commentSheetController
        val detailController = activity.detailSheetController
        // Returns true if collapse() on the comment sheet returns true or, failing that,
        // expand(null) on the detail sheet does; a null controller counts as false.
        if ((commentController == null || !commentController.collapse()) &&
            (detailController == null || !detailController.expand(null))
        ) {
            return false
        }
        return true
    }

    override fun onFullscreenChanged(isFullscreen: Boolean) {
        activity.updateControlsVisibility(isFullscreen)
    }

    override fun onListItemSelected(episodeIndex: Int) {
        activity.landscapeListModeController.selectIndex(episodeIndex)
    }
}
