package app.player

import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView

/**
 * Work the feed list view posts for position, to run once the pending layout is done:
 * 1 finishes a rebind whose row was not laid out yet, 2 plays a rebound page, 3 and 6 play a newly
 * selected or attached current page, 7 brings the page's progress and controls up to date.
 */
class ViewPostRunnable(
    private val listView: AUIVideoFunctionListView,
    private val position: Int,
    private val kind: Int,
) : Runnable {

    override fun run() {
        val view = listView
        when (kind) {
            1 -> {
                val holder = view.getViewHolder(position) ?: return
                if (position >= 0 && position < view.dataList.size) {
                    holder.bind(view.dataList[position])
                }
                view.updateCollapseAt(position)
                view.preloadHolder.preBindPlayers(position, holder)
                view.recyclerView.post(ViewPostRunnable(view, position, 2))
            }
            2 -> {
                if (position != view.currentSelectPosition || view.paused) return
                val holder = view.getViewHolder(position) ?: return
                view.playWithHolder(position, -1L, holder)
            }
            3, 6 -> {
                if (position != view.currentSelectPosition || view.paused) return
                view.seekAndPlayAt(position, -1L)
            }
            else -> {
                view.syncPlayerStateAt(position)
                view.updateControlsAt(position)
            }
        }
    }
}
