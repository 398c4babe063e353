/*
 * Connects the liked-by list screen's refresh, load-more and item taps to
 * LikeReceivedListActivity. Refresh and load-more call loadMessages with true and false. A tap
 * marks an unread message through the view model, then opens the series detail screen.
 */
package app.ui.callbacks

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import android.view.View
import com.talvatro.tianju.network.bean.MyMessageBean
import com.talvatro.tianju.ui.activity.LikeReceivedListActivity
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity

/**
 * 赞我的列表页刷新、加载更多与条目点击回调。
 */
class LikeReceivedListCallbacks(
    private val activity: LikeReceivedListActivity
) : SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener, OnItemClickListener {

    override fun onRefresh() {
        activity.loadMessages(true)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A tap at a position outside the data, or on an item that is not a MyMessageBean, is
        // ignored.
        val msg = activity.adapter.data.getOrNull(position) as? MyMessageBean ?: return
        if (msg.isRead == 0) {
            activity.viewModel.loadMessage(msg.messageId)
        }
        // The series screen opens only for an id that is non-empty after trimming. The read
        // request is still sent when no screen opens.
        val seriesId = msg.seriesVo?.seriesId?.trim().orEmpty()
        if (seriesId.isNotEmpty()) {
            activity.startActivity(
                android.content.Intent(activity, SeriesNewDetailsActivity::class.java)
                    .putExtra("seriesId", seriesId)
            )
        }
    }

    override fun onLoadMore() {
        activity.loadMessages(false)
    }
}
