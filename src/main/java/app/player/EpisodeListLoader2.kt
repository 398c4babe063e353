package app.player

import app.ui.episode.EpisodeViewHolder
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import playback.AliPlayerPreload

/**
 * The feed list view's link to the shared preload: keeps it on the list the view shows and moves
 * its window with the page that is about to play. state is null after the view's teardown, which
 * makes every call here do nothing.
 */
class EpisodeListLoader2 {

    @JvmField
    var state: AliPlayerPreload? = null

    /** The page the list view last asked to play, or -1. */
    @JvmField
    var pendingPosition = -1

    /** Puts list in place of the preload's episodes. */
    fun updateList(list: List<SeriesEpisodeList>) {
        val preload = state ?: return
        synchronized(preload) {
            preload.episodes.clear()
            preload.episodes.addAll(list)
        }
    }

    /**
     * Called as position's page (holder, when laid out) gets its player: the preload window
     * moves to the pages after it.
     */
    fun preBindPlayers(position: Int, holder: EpisodeViewHolder?) {
        if (position < 0) return
        pendingPosition = position
        val preload = state ?: return
        synchronized(preload) {
            preload.moveTo(position)
        }
    }
}
