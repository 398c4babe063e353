package player

import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity

/**
 * Posted on the episode player screen: 0 after scrolling to an episode and 1 after a configuration
 * change restart the user id marquee over the new layout; 2, once the selected page plays, opens
 * the comment the screen was started to focus.
 */
class EpisodePlayerRunnable(private val activity: EpisodePlayerActivity, private val kind: Int) : Runnable {

    override fun run() {
        if (activity.isDestroyed || activity.isFinishing) return
        when (kind) {
            0, 1 -> activity.restartMarquee()
            else -> activity.openFocusedComment()
        }
    }
}
