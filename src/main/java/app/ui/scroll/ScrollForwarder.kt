package app.ui.scroll

import androidx.recyclerview.widget.RecyclerView
import app.series.ui.ItemPrefetchTrigger

/**
 * A list scroll listener that tells its target when scrolling settles; kind picks the target.
 * Kind 2: the home list's prefetch trigger tries to schedule its idle prefetch once the list is
 * idle again.
 */
class ScrollForwarder(val target: Any, val kind: Int) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (kind) {
            2 -> if (newState == RecyclerView.SCROLL_STATE_IDLE) (target as ItemPrefetchTrigger).scheduleIdle()
        }
    }
}
