/*
 * Forwards pull-to-refresh to BingeListFragment.loadData as a refresh, and load-more as a
 * non-refresh load.
 */
package app.home

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.listener.OnLoadMoreListener

class RetryListener(
    private val fragment: BingeListFragment
) : SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    override fun onRefresh() {
        fragment.loadData(refresh = true)
    }

    override fun onLoadMore() {
        fragment.loadData(refresh = false)
    }
}
