/*
 * Runs one deferred action on a PlayerControlsOverlay, chosen by kind: hiding a bar or the center
 * button, clearing pendingSeekPosition to -1, or hiding the controls.
 */
package app.player

class ControlsRunnable(
    private val panel: PlayerControlsOverlay,
    private val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> panel.bottomBar.visibility = 8
            1 -> panel.topBar.visibility = 8
            2 -> panel.centerPlayPause.visibility = 8
            3 -> panel.pendingSeekPosition = -1L
            4 -> panel.hideControls(true)
            else -> {
                if (!panel.controlsLocked) {
                    if (panel.controlsVisible) {
                        panel.hideControls(true)
                    } else {
                        panel.showControls(true)
                    }
                }
            }
        }
    }
}
