package player

import app.ui.episode.EpisodeViewHolder

/** Run by a page's player state once its first frame draws (kind 8): the holder redraws itself. */
class HolderPlayerCallback(private val holder: EpisodeViewHolder, private val kind: Int) : Runnable {

    override fun run() {
        holder.refresh()
    }
}
