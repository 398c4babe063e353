/*
 * Pauses the render view when kind is 0 or resumes it for any other kind, using activity.started
 * so only playback that was running gets resumed.
 */
package app.player

import com.talvatro.tianju.ui.recommendlist.LandscapeVideoPlayerActivity

/** Activity function-typed actions (player renderView pause/resume). */
class PlayerVisibilityAction(
  private val activity: LandscapeVideoPlayerActivity,
  private val kind: Int
) : () -> Unit {
  override fun invoke() {
    when (kind) {
      0 -> {
        activity.started = activity.renderView?.isPlaying() == true
        activity.renderView?.pause()
      }
      else -> {
        if (activity.started) {
          activity.renderView?.resume()
          // Cleared so a second resume does nothing.
          activity.started = false
        }
      }
    }
  }
}
