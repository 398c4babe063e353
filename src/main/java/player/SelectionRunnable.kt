package player

import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView

/**
 * Ends a jump started by smoothSelect once the visible rows are rebound: page changes and play
 * requests are taken again, and the page at position gets its player and plays.
 */
class SelectionRunnable(
    private val listView: AUIVideoFunctionListView,
    private val position: Int,
    private val animate: Boolean,
    private val kind: Int,
) : Runnable {

    override fun run() {
        listView.positionLocked = false
        listView.pageChangeSuppressed = false
        listView.adapter?.mSelectAnimated = false
        listView.rebindPlayerAt(position)
    }
}
