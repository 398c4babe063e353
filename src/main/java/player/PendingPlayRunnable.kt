package player

import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView

/**
 * A play the feed list view posted because the page had no holder yet. It is dropped when the
 * view paused since (token no longer equals switchCounter) or another page became current.
 */
class PendingPlayRunnable(
    private val listView: AUIVideoFunctionListView,
    private val position: Int,
    private val seekPosition: Long,
    private val token: Int,
) : Runnable {

    override fun run() {
        if (token != listView.switchCounter || position != listView.currentSelectPosition) return
        val holder = listView.getViewHolder(position) ?: return
        listView.playWithHolder(position, seekPosition, holder)
    }
}
