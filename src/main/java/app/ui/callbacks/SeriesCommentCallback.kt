/*
 * Links reload and load-more events to the series comment screen. Reload fetches the series again
 * when its id is not blank. Load-more continues the comments with resetAndLoadComments(false),
 * unlike the tab clicks, which pass true.
 */
package app.ui.callbacks

import com.chad.library.adapter.base.listener.OnLoadMoreListener
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talvatro.tianju.ui.activity.SeriesCommentManageActivity

public class SeriesCommentCallback(@JvmField public val activity: SeriesCommentManageActivity) : SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {

    public override fun onRefresh() {
        if (!this.activity.seriesId.isBlank()) this.activity.viewModel.loadSeriesEpisodes(this.activity.seriesId)
    }

    public override fun onLoadMore() {
        this.activity.loadEpisodes(false)
    }
}
