package player

import app.player.SelectionListener
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import videolist.PlayRecordsFragment

/**
 * The episode player screen's answers to its feed list view: the play gate and playback-started
 * listener (the list view reads activity), the dismissal of the sheet over the video and the
 * clear-screen switch, which hides or shows the bottom bar.
 */
class EpisodePlayerCallbacks(@JvmField val activity: EpisodePlayerActivity) :
    EpisodePlayGate, EpisodePlaybackStartedListener, SelectionListener, PlayRecordsFragment {

    override fun dismissSheet(): Boolean = activity.dismissDetailSheet()

    override fun onClearScreenChanged(enabled: Boolean) {
        activity.setBottomBarVisible(enabled)
    }
}
