package episodeplayer

import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity

/**
 * Work the episode player screen posts. Kind 0 commits the episode list submitted for request
 * [value] once the list view has taken it. Kind 1 ends the speed hint left on page [value] by a
 * released long press: posted a second after the release, it clears the pending layout and puts
 * the toolbar and icons back, unless another gesture already took the pending layout over.
 */
class EpisodePlayerTask(
    private val activity: EpisodePlayerActivity,
    private val value: Int,
    private val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> activity.scheduleCommit(value)
            else -> {
                if (!activity.seekPending || activity.pendingSeekIndex != value) return
                activity.cancelPendingWork()
                activity.updateListVisibility(value, false)
                activity.resetAnimatedIcons()
            }
        }
    }
}
