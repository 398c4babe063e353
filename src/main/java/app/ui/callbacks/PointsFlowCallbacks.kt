/*
 * Adapts two callback interfaces to the points flow screen. A reload request loads with reset set
 * to true, while a reset request loads with reset set to false.
 */
package app.ui.callbacks

import com.chad.library.adapter.base.listener.OnLoadMoreListener
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talvatro.tianju.ui.activity.PointsFlowDetailActivity

class PointsFlowCallbacks(
    private val activity: PointsFlowDetailActivity
) : SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    override fun onRefresh() {
        activity.loadData(true)
    }

    override fun onLoadMore() {
        activity.loadData(false)
    }
}
