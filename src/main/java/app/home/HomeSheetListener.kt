/*
 * Bridges the play records list to its fragment: a pull to refresh loads records with both flags
 * true, and load-more loads them with both flags false.
 */
package app.home

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.listener.OnLoadMoreListener

class HomeSheetListener(val host: PlayRecordsFragment) : SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    override fun onRefresh() {
        host.loadRecords(true, true)
    }

    override fun onLoadMore() {
        host.loadRecords(false, false)
    }
}
