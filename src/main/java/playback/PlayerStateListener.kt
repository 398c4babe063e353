package playback

import app.player.RenderView
import com.talvatro.tianju.ui.recommendlist.LandscapeVideoPlayerActivity

/**
 * Passes what the landscape player's render view reports on to the activity: the duration once
 * prepared, the position and the buffered position; at the end the controls show again.
 */
class PlayerStateListener(
    private val renderView: RenderView,
    private val activity: LandscapeVideoPlayerActivity,
) {

    fun onPrepared(duration: Long) {
        activity.applyDuration(duration)
    }

    fun onPosition(position: Long) {
        if (activity.renderView !== renderView) return
        activity.onProgressUpdate(position)
    }

    fun onBuffered(position: Long) {
        activity.updateBufferProgress(position)
    }

    fun onCompletion() {
        activity.showControls(true)
    }
}
