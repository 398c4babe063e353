package app.ui.callbacks

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.talvatro.tianju.ui.activity.WatchHistoryActivity

/**
 * List callbacks for the watch history screen.
 * [a] reloads with `true`, [d] with `false`.
 *
 * @param activity The WatchHistoryActivity instance that loads the history.
 */
class WatchHistoryCallback(
    private val activity: WatchHistoryActivity,
) : SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    override fun onRefresh() {
        // Both interfaces use the same loader, and only the flag differs.
        activity.loadHistory(true)
    }

    override fun onLoadMore() {
        activity.loadHistory(false)
    }
}
