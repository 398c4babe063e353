package player

import app.ui.episode.EpisodeViewHolder

/** Run by a page's player state (kind 8) as its first frame draws or its position moves: the holder redraws itself. */
class HolderPlayerCallback(private val holder: EpisodeViewHolder, private val kind: Int) : Runnable {

    override fun run() {
        holder.refresh()
    }
}
