/*
 * Sends list events on the creator notification screen back to its activity. Pull-to-refresh calls
 * loadMessages(true) and load-more calls loadMessages(false). A tap on a row, or on the row's open
 * button, finds the message by adapter position. If isRead is 0, it asks the view model to load
 * that message, then opens the message's target. A whole-row tap opens the target only for
 * episode_update_notify messages.
 */
package app.ui.callbacks

import com.chad.library.adapter.base.BaseQuickAdapter
import android.view.View
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.MyMessageBean
import com.talvatro.tianju.ui.activity.CreatorNotificationListActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemChildClickListener

class CreatorNotificationClickHandler(val activity: CreatorNotificationListActivity) : SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener, OnItemClickListener, OnItemChildClickListener {

    override fun onRefresh() {
        this.activity.loadMessages(true)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        (this.activity.adapter.data.getOrNull(position) as MyMessageBean?)?.let { message ->
            if (message.isRead == 0) {
                this.activity.viewModel.loadMessage(message.messageId)
            }
            if (message.targetType == "episode_update_notify") {
                this.activity.openMessageTarget(message)
            }
        }
    }

    override fun onLoadMore() {
        this.activity.loadMessages(false)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Only the open button reacts here. This path opens the target for every message type.
        if (view.id == R.id.tv_item_draft_open) {
            (this.activity.adapter.data.getOrNull(position) as MyMessageBean?)?.let { message ->
                if (message.isRead == 0) {
                    this.activity.viewModel.loadMessage(message.messageId)
                }
                this.activity.openMessageTarget(message)
            }
        }
    }
}
