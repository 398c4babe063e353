package dialogcallbacks

import com.talvatro.tianju.ui.popup.SeriesGoldPayDialog
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity

/** Runs when the episode player screen's gold pay dialog closes: the screen may open another one. */
class DismissHandler(
    private val activity: EpisodePlayerActivity,
    private val dialog: SeriesGoldPayDialog
) : () -> Unit {
    override fun invoke() {
        if (activity.goldPayDialog === dialog) {
            activity.goldPayDialog = null
            activity.pendingDialogIndex = -1
        }
    }
}
