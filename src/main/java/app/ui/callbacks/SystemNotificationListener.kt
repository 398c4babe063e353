/*
 * Serves the system notification list: pull-to-refresh calls loadMessages(true), load-more calls
 * loadMessages(false), and an item click opens the detail screen for that message.
 */
package app.ui.callbacks

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.talvatro.tianju.network.bean.MyMessageBean
import com.talvatro.tianju.ui.activity.SystemNotificationDetailActivity
import com.talvatro.tianju.ui.activity.SystemNotificationListActivity

class SystemNotificationListener(
    @JvmField val activity: SystemNotificationListActivity
) : SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener, OnItemClickListener {

    override fun onRefresh() {
        activity.loadMessages(true)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The item is read from the activity's adapter. A position outside its data, or a null
        // item, ends the click with no effect.
        val clicked = activity.adapter.data.getOrNull(position) as MyMessageBean? ?: return
        // Only an unread message, with isRead 0, calls loadMessage. Null text fields reach the
        // detail screen as empty strings.
        if (clicked.isRead == 0) {
            activity.viewModel.loadMessage(clicked.messageId)
        }
        val detailIntent = Intent(activity, SystemNotificationDetailActivity::class.java)
        detailIntent.putExtra("extra_title", clicked.title.orEmpty())
        detailIntent.putExtra("extra_content", clicked.content.orEmpty())
        detailIntent.putExtra("extra_create_time", clicked.createTime.orEmpty())
        detailIntent.putExtra("extra_notification_id", clicked.messageId)
        activity.startActivity(detailIntent)
    }

    override fun onLoadMore() {
        activity.loadMessages(false)
    }
}
