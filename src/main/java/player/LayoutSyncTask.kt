package player

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.episode.EpisodeViewHolder

/**
 * Run whenever the feed card, its bottom row or the jump button in it lays out again (kind 1):
 * the progress bar is kept spacing pixels above the bottom row, so the collapsible row never
 * covers it.
 */
class LayoutSyncTask(
    private val holder: EpisodeViewHolder,
    private val parent: ConstraintLayout,
    private val spacing: Int,
    private val kind: Int,
) : Runnable {

    override fun run() {
        val progressBar = holder.progressBar ?: return
        val bottomRow = holder.bottomPanel ?: return
        if (parent.height <= 0 || bottomRow.height <= 0) return
        val params = progressBar.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val bottomMargin = parent.height - bottomRow.top + spacing
        if (params.bottomMargin != bottomMargin) {
            params.bottomMargin = bottomMargin
            progressBar.layoutParams = params
        }
    }
}
