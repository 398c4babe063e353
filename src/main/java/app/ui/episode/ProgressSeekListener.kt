package app.ui.episode

import app.player.ui.PlayerListAdapter
import com.talvatro.tianju.ui.view.ExpandableVideoProgressBar
import viewsupport.Observer

/**
 * A page's progress bar (milliseconds): a finished drag seeks the page's player to where the
 * thumb was let go; while it is dragged the page's long-press timer is dropped.
 */
class ProgressSeekListener(private val holder: EpisodeViewHolder) : Observer {
    override fun onProgressChanged(seekBar: ExpandableVideoProgressBar, progress: Int) {}

    override fun onStartTrackingTouch(seekBar: ExpandableVideoProgressBar) {
        holder.cancelLongPress()
    }

    override fun onStopTrackingTouch(seekBar: ExpandableVideoProgressBar) {
        PlayerListAdapter.extractPlayer(holder)?.player?.seekTo(seekBar.getProgress().toLong())
    }

    override fun onDraggingChanged(flag: Boolean) {
        holder.isDragging = flag
    }
}
