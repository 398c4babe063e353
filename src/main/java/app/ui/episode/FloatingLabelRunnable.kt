package app.ui.episode

import androidx.constraintlayout.widget.ConstraintLayout
import com.talvatro.tianju.R

/**
 * Shows the page's floating label with the play time (position of duration, both in ms) and
 * places it just above the progress bar. Runs once the player container has been measured.
 */
class FloatingLabelRunnable(
    private val holder: EpisodeViewHolder,
    private val position: Int,
    private val duration: Int
) : Runnable {
    override fun run() {
        val label = holder.floatingLabel ?: return
        label.text = "${format(position)} / ${format(duration)}"
        val params = label.layoutParams as? ConstraintLayout.LayoutParams ?: return
        params.topToTop = ConstraintLayout.LayoutParams.UNSET
        params.topToBottom = ConstraintLayout.LayoutParams.UNSET
        params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
        params.bottomToTop = R.id.active_progress_pb
        params.bottomMargin = (8 * label.resources.displayMetrics.density + 0.5f).toInt()
        label.layoutParams = params
    }

    private fun format(ms: Int): String {
        val seconds = maxOf(0, ms) / 1000
        return String.format("%02d:%02d", seconds / 60, seconds % 60)
    }
}
