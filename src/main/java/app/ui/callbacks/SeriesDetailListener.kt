/*
 * Serves as both the pull-to-refresh listener and the load-more listener for the series detail
 * screen.
 */
package app.ui.callbacks

import com.chad.library.adapter.base.listener.OnLoadMoreListener
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talvatro.tianju.ui.activity.SeriesDataDetailActivity

class SeriesDetailListener(private val activity: SeriesDataDetailActivity)
    : SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    override fun onRefresh() {
        val id = activity.seriesId
        // A blank series id skips both reloads. Otherwise the detail is loaded before the series
        // list is refreshed.
        if (id.isNotBlank()) {
            activity.detailViewModel.load(id)
            activity.seriesViewModel.refresh()
        }
    }

    override fun onLoadMore() {
        activity.loadData(false)
    }
}
