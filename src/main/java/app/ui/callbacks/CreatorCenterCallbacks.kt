/*
 * Routes creator center events to the activity. a() calls loadRecords(true), d() calls
 * loadRecords(false), and c() requests further revenue pages while the view scrolls.
 */
package app.ui.callbacks

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import androidx.core.widget.NestedScrollView
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.CreatorCenterActivity

class CreatorCenterCallbacks(
    val activity: CreatorCenterActivity
) : NestedScrollView.OnScrollChangeListener, SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {

    override fun onRefresh() {
        activity.loadRecords(true)
    }

    // Loads the next revenue page once the scroll position nears the bottom of the content.
    override fun onScrollChange(view: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // Skips while a load is running or no revenue pages remain, so repeated scroll events
        // don't stack requests.
        if (activity.loading || !activity.revenueHasMore) return
        val child = view.getChildAt(0) ?: return
        // Example: with a 2000 px child, an 800 px view and a 20 px gap, paging starts once
        // scrollY reaches 1180.
        val threshold = activity.getResources().getDimensionPixelSize(R.dimen.item_list_gap)
        if (view.getHeight() + scrollY >= child.getHeight() - threshold) {
            activity.loadRevenue(false)
        }
    }

    override fun onLoadMore() {
        activity.loadRecords(false)
    }
}
