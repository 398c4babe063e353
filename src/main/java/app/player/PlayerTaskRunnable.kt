package app.player

import com.talvatro.tianju.ui.recommendlist.LandscapeVideoPlayerActivity

/**
 * Runnable that performs one of the landscape player's actions, chosen by [action].
 */
class PlayerTaskRunnable(
    private val activity: LandscapeVideoPlayerActivity,
    private val action: Int
) : Runnable {
    override fun run() {
        // 0 shows the controls, 1 hides them, and any other value resets seekTarget to -1.
        when (action) {
            0 -> activity.showControls(true)
            1 -> activity.hideControls()
            else -> activity.lastSeekPosition = -1L
        }
    }
}
