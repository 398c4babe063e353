/*
 * A pause and resume pair for the landscape player's render view, sharing the activity's isReady
 * flag. Type 0 records whether playback was running and pauses it. Any other type resumes only
 * when that flag was set. The two calls are meant to run in that order. With a null renderView,
 * type 0 stores false and neither call touches playback.
 */
package app.comment

import com.talvatro.tianju.ui.recommendlist.LandscapeVideoPlayerActivity

/**
 * Player action lambda for the landscape/fullscreen player.
 *
 * TYPE_PLAY (0): Remember whether playback was running, then pause it.
 * TYPE_STOP (1): Resume playback if it was running before.
 */
class LandscapePlayerAction(
    val activity: LandscapeVideoPlayerActivity,
    val type: Int,
) : () -> Unit {

    override fun invoke() {
        when (type) {
            TYPE_PLAY -> {
                activity.isReady = activity.renderView?.isPlaying() == true
                activity.renderView?.pause()
            }
            else -> {
                if (activity.isReady) {
                    activity.renderView?.resume()
                    // The flag is cleared after resuming, so a second resume call does nothing.
                    activity.isReady = false
                }
            }
        }
    }

    companion object {
        const val TYPE_PLAY = 0
        const val TYPE_STOP = 1
    }
}
