/*
 * Links the feedback list's swipe refresh, load-more paging and row taps to
 * FeedbackMyListActivity. Refresh calls loadData(true) and load-more calls loadData(false). A tap
 * opens the detail screen for the tapped row.
 */
package app.ui.callbacks

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talvatro.tianju.network.bean.FeedbackMyBean
import com.talvatro.tianju.ui.activity.FeedbackDetailActivity
import com.talvatro.tianju.ui.activity.FeedbackMyListActivity

/** FeedbackMyListActivity — 刷新 / 分页 / 列表项点击 */
class FeedbackMyListListener(
    private val activity: FeedbackMyListActivity,
) : OnItemClickListener, OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() { activity.loadData(true) }

    override fun onLoadMore() { activity.loadData(false) }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The row is read from activity.listAdapter rather than the adapter argument; a position
        // past the end gives null and returns quietly, but an item of another type would throw.
        val item = activity.listAdapter.data.getOrNull(position) as FeedbackMyBean? ?: return
        // The flag is set only when a row was found, just before the detail screen opens.
        activity.needsReload = true

        // The feedback id under the key "feedback_id" is the only data passed to the detail
        // screen.
        activity.startActivity(
            Intent(activity, FeedbackDetailActivity::class.java).putExtra("feedback_id", item.feedbackId)
        )
    }
}
