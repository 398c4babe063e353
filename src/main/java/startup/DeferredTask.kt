package startup

import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity

/**
 * Posted right after an episode player screen asks its list to play: records the start stage
 * once that request has gone through, with the position it started from (-1 for the beginning).
 */
class DeferredTask(
    private val activity: EpisodePlayerActivity,
    private val positionMs: Long
) : Runnable {
    override fun run() {
        if (activity.isDestroyed) return
        activity.logStage("playback_requested", "index=${activity.currentIndex}, position=$positionMs")
    }
}
