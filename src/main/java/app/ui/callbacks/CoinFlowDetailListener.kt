/*
 * Lets one object act as both the pull-to-refresh listener and the adapter's load-more listener,
 * so both gestures go to the same loader in the activity.
 */
package app.ui.callbacks

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.talvatro.tianju.ui.activity.CoinFlowDetailActivity

/**
 * 金币流水详情页的两个回调，分别以 true / false 调用 loadData。
 */
class CoinFlowDetailListener(
    val activity: CoinFlowDetailActivity
) : SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {

    override fun onRefresh() {
        activity.loadData(true)
    }

    override fun onLoadMore() {
        activity.loadData(false)
    }
}
