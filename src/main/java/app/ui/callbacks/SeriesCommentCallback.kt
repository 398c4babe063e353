/*
 * Links reload and load-more events to the series comment screen. Reload fetches the series again
 * when its id is not blank. Load-more continues the comments with resetAndLoadComments(false),
 * unlike the tab clicks, which pass true.
 */
package app.ui.callbacks

import H0.CoinFlowFilterCallback
import T1.ActionCallback
import com.talvatro.tianju.ui.activity.SeriesCommentManageActivity

public class SeriesCommentCallback(@JvmField public val activity: SeriesCommentManageActivity) : ActionCallback, CoinFlowFilterCallback {

    public override fun onReload() {
        if (!this.activity.seriesId.isBlank()) this.activity.viewModel.loadSeries(this.activity.seriesId)
    }

    public override fun onLoadMore() {
        this.activity.resetAndLoadComments(false)
    }
}
