/*
 * Routes swipe-to-refresh to loadData with refresh and force set, and load-more to loadData with
 * both flags false.
 */
package app.home

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.listener.OnLoadMoreListener

internal class FragmentCallbacks(private val fragment: BaseListFragment) : OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.loadData(refresh = true, force = true)
    }

    override fun onLoadMore() {
        fragment.loadData(refresh = false, force = false)
    }
}
