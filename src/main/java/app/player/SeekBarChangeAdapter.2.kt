/*
 * Forwards a seek bar's drags by the user to a PlaybackController: the time label follows the
 * thumb, and once the player is ready, playback seeks to the new progress.
 */
package app.player

import app.controller.PlaybackController
import android.widget.SeekBar
import app.format.DurationFormatter

class SeekBarChangeAdapter(
    private val target: Any,
    private val kind: Int,
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Every kind takes the else branch, so target must be a PlaybackController; changes made
        // by code rather than by the user are ignored.
        when (kind) {
            else ->
                if (fromUser) {
                    seekBar!!.progress = progress
                    (target as PlaybackController).apply {
                        positionText.text = DurationFormatter.format(progress)
                        if (isReady()) {
                            player.seekTo(seekBar.progress)
                        }
                    }
                }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
