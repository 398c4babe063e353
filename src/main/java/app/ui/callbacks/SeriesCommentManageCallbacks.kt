/*
 * Feeds the series comment screen's pull-to-refresh and load-more events back into the activity.
 * Refresh goes through the view model only when a series id is set, and load-more appends
 * episodes.
 */
package app.ui.callbacks

import adapter.listener.ActionCallback
import com.talvatro.tianju.ui.activity.SeriesCommentManageActivity
import widget.DialogCallback

class SeriesCommentManageCallbacks(
    private val activity: SeriesCommentManageActivity,
) : ActionCallback, DialogCallback {
    override fun onRefresh() {
        if (activity.seriesId.isNotBlank()) {
            activity.viewModel.refresh(activity.seriesId)
        }
    }

    override fun onLoadMore() {
        activity.loadEpisodes(false)
    }
}
