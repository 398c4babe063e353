package player

import app.player.ui.FunctionListHolder

/** Run by a page's player state (kind 8) as its first frame draws or its position moves: the holder redraws itself. */
class HolderPlayerCallback(private val holder: FunctionListHolder, private val kind: Int) : Runnable {

    override fun run() {
        holder.updateVisibility()
    }
}
