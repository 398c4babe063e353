package episodeplayer

import app.feed2.PlayerDefaults
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity

/**
 * The episode player screen's no-argument callbacks, by type: 0 the detail sheet and 2 the
 * comment sheet have closed (playback resumes and the top bar comes back), 4 the screen's
 * episodes, 6 an external display blocks playback (it pauses), 7 the block has ended (it resumes).
 * Each caller gets its own result type.
 */
class EpisodePlayerAction<R>(val activity: EpisodePlayerActivity, val type: Int) : () -> R {
    override fun invoke(): R {
        val result: Any? = when (type) {
            0, 2 -> {
                activity.setBottomBarVisible(PlayerDefaults.isClearScreen)
                activity.ensurePlayback()
            }
            4 -> activity.episodes
            6 -> activity.scrollToCurrent()
            7 -> activity.ensurePlayback()
            else -> Unit
        }
        @Suppress("UNCHECKED_CAST")
        return result as R
    }
}
