/*
 * Runs delayed tasks for the feed player. Kind 1 restores playback, kind 2 handles a page
 * selection, and any other kind runs the activity's delayed selection check.
 */
package app.player

import com.talvatro.tianju.ui.recommendlist.HomeRecommendFeedPlayerActivity

class FeedPlayerRunnable(
    private val position: Int,
    private val activity: HomeRecommendFeedPlayerActivity,
    private val kind: Int,
) : Runnable {

    // The two-argument form runs the page-selection task (kind 2).
    constructor(position: Int, activity: HomeRecommendFeedPlayerActivity) : this(position, activity, 2) {

    }

    override fun run() {

        val a = activity
        if (kind == 1) {
            // Here position serves as a request token. A task whose value no longer equals
            // requestCounter, or one that runs while the activity is inactive, does nothing.
            if (position != a.requestCounter || !a.isActiveForPlayback()) return
            a.restorePlaybackState()
            // pendingResume stays set while the current item is not ready.
            if (a.isCurrentItemReady()) a.pendingResume = false
            return
        } else if (kind == 2) {
            a.onFeedPageSelected(position)
            // Auto-play is scheduled only after the page selection has been applied.
            return a.scheduleAutoPlay()
        } else {
            HomeRecommendFeedPlayerActivity.onDelayedSelectionCheck(position, a)
        }
    }
}
