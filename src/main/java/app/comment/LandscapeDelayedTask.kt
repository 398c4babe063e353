/*
 * A Runnable whose type decides what it does to the landscape player when it runs. Type 0 shows
 * the controls with animation and type 1 hides them. Any other value sets lastSeekPosition back to
 * -1.
 */
package app.comment

import com.talvatro.tianju.ui.recommendlist.LandscapeVideoPlayerActivity

/**
 * Delayed Runnable tasks for the landscape/fullscreen player.
 *
 * TYPE_SHOW_CONTROLS (0): Show the controls overlay.
 * TYPE_HIDE_CONTROLS (1): Hide the controls overlay.
 * TYPE_RESET_SEEKING (2): Reset the last seek position.
 */
class LandscapeDelayedTask(
    val activity: LandscapeVideoPlayerActivity,
    val type: Int,
) : Runnable {

    override fun run() {
        when (type) {
            TYPE_SHOW_CONTROLS -> activity.showControls(true)
            TYPE_HIDE_CONTROLS -> activity.hideControls()
            else -> activity.lastSeekPosition = -1L
        }
    }

    companion object {
        const val TYPE_SHOW_CONTROLS = 0
        const val TYPE_HIDE_CONTROLS = 1
        const val TYPE_RESET_SEEKING = 2
    }
}
