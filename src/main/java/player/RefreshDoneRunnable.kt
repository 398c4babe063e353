package player

import app.player.ui.PlayerListAdapter

/**
 * Posted after the rows of a selection are rebound (kind 3): the adapter's selection flags are
 * cleared, then callback and the adapter's onSelectionDone run.
 */
class RefreshDoneRunnable(
    private val kind: Int,
    private val adapter: PlayerListAdapter,
    private val callback: Runnable,
) : Runnable {

    override fun run() {
        adapter.isSelecting = false
        adapter.isRebinding = false
        callback.run()
        adapter.onSelectionDone?.run()
    }
}
