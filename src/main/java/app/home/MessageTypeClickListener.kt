/*
 * Handles pull-to-refresh and row taps for HomeMessageFragment's list of message types. A refresh
 * reloads the fragment. A tap reads the row's MessageTypeUnreadCountBean and chooses by
 * messageType. It calls loadDetail with that type only when the row has unread items, then opens
 * the matching screen.
 */
package app.home

import android.content.Intent
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.talvatro.tianju.network.bean.MessageTypeUnreadCountBean
import com.talvatro.tianju.ui.activity.CreatorNotificationListActivity
import com.talvatro.tianju.ui.activity.CustomServiceWebActivity
import com.talvatro.tianju.ui.activity.FeedbackDetailActivity
import com.talvatro.tianju.ui.activity.FeedbackMyListActivity
import com.talvatro.tianju.ui.activity.SystemNotificationListActivity
import org.json.JSONException
import org.json.JSONObject

class MessageTypeClickListener(
    private val fragment: HomeMessageFragment
) : SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {
    override fun onRefresh() {
        fragment.reload()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A position outside the current rows is ignored instead of read.
        if (position < 0 || position >= fragment.adapter.data.size) return
        val item = fragment.adapter.data[position] as MessageTypeUnreadCountBean
        when (item.messageType) {
            1 -> {
                if (item.unReadCount > 0) fragment.viewModel.loadDetail(1)
                fragment.startActivity(Intent(fragment.hostContext(), SystemNotificationListActivity::class.java))
            }
            7 -> {
                if (item.unReadCount > 0) fragment.viewModel.loadDetail(7)
                fragment.startActivity(Intent(fragment.hostContext(), CreatorNotificationListActivity::class.java))
            }
            6 -> {
                if (item.unReadCount > 0) fragment.viewModel.loadDetail(6)
                // A null targetExtra opens the feedback list; otherwise the JSON is read for a
                // feedbackId to open its detail page.
                val intent = if (item.targetExtra == null) {
                    Intent(fragment.hostContext(), FeedbackMyListActivity::class.java)
                } else {
                    val feedbackId = try {
                        // optString returns an empty string, not null, for a missing key, so only
                        // malformed JSON falls back to the list.
                        JSONObject(item.targetExtra).optString("feedbackId")
                    } catch (e: JSONException) {
                        null
                    }
                    if (feedbackId == null) {
                        Intent(fragment.hostContext(), FeedbackMyListActivity::class.java)
                    } else {
                        Intent(fragment.hostContext(), FeedbackDetailActivity::class.java).putExtra("feedback_id", feedbackId)
                    }
                }
                fragment.startActivity(intent)
            }
            8 -> {
                if (item.unReadCount > 0) fragment.viewModel.loadDetail(8)
                val context = fragment.hostContext()
                // Started from the host context instead of through the fragment.
                context.startActivity(
                    Intent(context, CustomServiceWebActivity::class.java)
                        .putExtra("config_key", "kf_url")
                )
            }
            else -> {
                // Other types open nothing and only get loadDetail when they have unread items.
                if (item.unReadCount > 0) fragment.viewModel.loadDetail(item.messageType)
            }
        }
    }
}
