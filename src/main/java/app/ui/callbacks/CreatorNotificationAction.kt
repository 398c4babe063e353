/*
 * Handles results for a creator notification list, with caseIndex deciding how param is read.
 * Index 0 takes a page of messages, stops the swipe-refresh spinner, replaces the list on page 1
 * or appends otherwise, updates load-more state and advances pageNum. Any other index takes a
 * message id and marks the matching message with status 1.
 */
package app.ui.callbacks

import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.MyMessageBean
import com.talvatro.tianju.ui.activity.CreatorNotificationListActivity
import kotlin.jvm.internal.Lambda

class CreatorNotificationAction(
    val activity: CreatorNotificationListActivity,
    val caseIndex: Int
) : Lambda<Unit>(1), Function1<Any, Unit> {
    override fun invoke(param: Any) {
        when (caseIndex) {
            0 -> {
                val response = param as BasePageResponse<MyMessageBean>
                activity.binding.swipeRefresh.isRefreshing = false
                response.rows.let { items ->
                    if (activity.pageNum == 1) activity.adapter.x(items) else activity.adapter.b(items)
                    // A page shorter than pageSize is treated as the last one: with pageSize 20,
                    // 12 rows lead to h(false) and 20 rows to g().
                    if (items.size < activity.pageSize) {
                        activity.adapter.m().h(false)
                    } else {
                        activity.adapter.m().g()
                    }
                    activity.pageNum++
                }
            }
            else -> {
                val messageId = param as String
                // indexOfFirst gives -1 when no id matches, so nothing changes; only the first
                // match is updated.
                activity.adapter.b.indexOfFirst { it.messageId == messageId }.also { position ->
                    if (position >= 0) {
                        val item = activity.adapter.b[position]
                        // The item is replaced by a copy with status 1, and only that row is
                        // redrawn.
                        activity.adapter.b[position] = item.copy(status = 1)
                        activity.adapter.notifyItemChanged(position)
                    }
                }
            }
        }
    }
}
