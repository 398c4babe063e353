package episodeplayer

import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity

/**
 * A commit of the episode list waiting to run for one load request; the screen drops it once the
 * list has started or the load is cancelled, and a stale request id makes it do nothing.
 */
class PendingStartupTask(
    private val activity: EpisodePlayerActivity,
    private val requestId: Int
) : Runnable {
    override fun run() {
        if (activity.pendingRunnable === this) {
            activity.pendingRunnable = null
        }
        activity.scheduleCommit(requestId)
    }
}
