/*
 * Handles results for a creator notification list, with caseIndex deciding how param is read.
 * Index 0 takes a page of messages, stops the swipe-refresh spinner, replaces the list on page 1
 * or appends otherwise, updates load-more state and advances pageNum. Any other index takes a
 * message id and marks the matching message read.
 */
package app.ui.callbacks

import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.MyMessageBean
import com.talvatro.tianju.ui.activity.CreatorNotificationListActivity
import kotlin.jvm.internal.Lambda

class CreatorNotificationAction(
    val activity: CreatorNotificationListActivity,
    val caseIndex: Int
) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(param: Any?) {
        when (caseIndex) {
            0 -> {
                val response = param as BasePageResponse<MyMessageBean>
                activity.binding.refreshLayout.isRefreshing = false
                response.rows.let { items ->
                    if (activity.pageNum == 1) activity.adapter.setList(items) else activity.adapter.addData(items)
                    // A page shorter than pageSize is treated as the last one: with pageSize 20,
                    // 12 rows end loading more and 20 rows complete the load.
                    if (items.size < activity.pageSize) {
                        activity.adapter.loadMoreModule.loadMoreEnd(false)
                    } else {
                        activity.adapter.loadMoreModule.loadMoreComplete()
                    }
                    activity.pageNum++
                }
            }
            else -> {
                val messageId = param as String
                // indexOfFirst gives -1 when no id matches, so nothing changes; only the first
                // match is updated.
                activity.adapter.data.indexOfFirst { (it as MyMessageBean).messageId == messageId }.also { position ->
                    if (position >= 0) {
                        val item = activity.adapter.data[position] as MyMessageBean
                        // The item is replaced by a copy marked read, and only that row is
                        // redrawn.
                        activity.adapter.data[position] = item.copy(isRead = 1)
                        activity.adapter.notifyItemChanged(position)
                    }
                }
            }
        }
    }
}
