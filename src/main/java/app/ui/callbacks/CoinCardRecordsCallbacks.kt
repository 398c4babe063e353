/*
 * Groups three callbacks for CoinCardRecordsActivity: window insets, pull-to-refresh and
 * load-more. The insets pad the root on the navigation-bar sides and bottom, and make the toolbar
 * taller by the status-bar height. Refresh and load-more both go through viewModel.loadRecords,
 * with true for a first page and false for the next.
 */
package app.ui.callbacks

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.talvatro.tianju.ui.activity.CoinCardRecordsActivity

/**
 * 金币卡记录页回调：窗口边距、刷新与加载更多。
 */
class CoinCardRecordsCallbacks(
    private val activity: CoinCardRecordsActivity
) : OnApplyWindowInsetsListener, SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {

    override fun onApplyWindowInsets(root: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusB = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        val navI = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        // Top padding stays 0 because the taller toolbar takes up the status-bar space instead.
        root.setPadding(navI.left, 0, navI.right, navI.bottom)
        val headerView = activity.binding.toolbar
        val params = headerView.layoutParams
        // The header is 48dp plus the status bar; at density 3 with a 72 px status bar, the height
        // is 144 + 72 = 216 px.
        val headerMinHeightPx = (48f * activity.resources.displayMetrics.density).toInt()
        params.height = headerMinHeightPx + statusB.top
        headerView.layoutParams = params
        return insets
    }

    override fun onRefresh() {
        activity.viewModel.pageSize = 20
        activity.viewModel.loadRecords(true)
    }

    override fun onLoadMore() {
        val state = activity.viewModel.recordState.value ?: return
        // Load-more is skipped while a request is running, when the last state says there are no
        // more pages, or when no state has been posted yet.
        if (state.loading || !state.hasMore) return
        activity.viewModel.loadRecords(false)
    }
}
