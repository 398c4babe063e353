/*
 * Routes both listener callbacks into requestLoad: a() makes a cancelling reset, and c() makes a
 * plain next-page load.
 */
package app.home

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.listener.OnLoadMoreListener

class RefreshListener2(
    private val fragment: BaseSeriesListFragment
) : OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.requestLoad(true, true)
    }

    override fun onLoadMore() {
        fragment.requestLoad(false, false)
    }
}
