/*
 * Feeds the series comment screen's pull-to-refresh and load-more events back into the activity.
 * Refresh goes through the view model only when a series id is set, and load-more appends
 * episodes.
 */
package app.ui.callbacks

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talvatro.tianju.ui.activity.SeriesCommentManageActivity
import com.chad.library.adapter.base.listener.OnLoadMoreListener

class SeriesCommentManageCallbacks(
    private val activity: SeriesCommentManageActivity,
) : SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    override fun onRefresh() {
        if (activity.seriesId.isNotBlank()) {
            activity.viewModel.loadSeriesEpisodes(activity.seriesId)
        }
    }

    override fun onLoadMore() {
        activity.loadEpisodes(false)
    }
}
