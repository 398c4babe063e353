package player

import android.view.View
import app.player.PlayerControlsOverlay

/**
 * A long press on the player's touch overlay (kind 0) runs action, the speed-up while pressed,
 * unless the controls are locked; the press is consumed either way.
 */
class LongPressListener(
    private val kind: Int,
    private val overlay: PlayerControlsOverlay,
    private val action: Runnable,
) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        if (!overlay.controlsLocked) {
            overlay.hasPendingAction = true
            action.run()
        }
        return true
    }
}
