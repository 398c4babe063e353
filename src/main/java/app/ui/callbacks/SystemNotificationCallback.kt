package app.ui.callbacks

import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.MyMessageBean
import com.talvatro.tianju.ui.activity.SystemNotificationListActivity
import kotlin.jvm.internal.Lambda

/**
 * mode 0 receives a page of messages; any other mode receives the id of a message that was read.
 */
class SystemNotificationCallback(
    private val activity: SystemNotificationListActivity,
    private val mode: Int
) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(it: Any?) {
        when (mode) {
            0 -> {
                val result = it as BasePageResponse<MyMessageBean>
                activity.binding.refreshLayout.isRefreshing = false
                val list = result.rows
                // Page 1 replaces the list and later pages append. pageNum advances after every
                // load, so a refresh must set it back to 1 first.
                if (activity.pageNum == 1) {
                    activity.adapter.setList(list)
                } else {
                    activity.adapter.addData(list)
                }
                // A page shorter than pageSize, including an empty one, counts as the last page.
                if (list.size < activity.pageSize) {
                    activity.adapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    activity.adapter.loadMoreModule.loadMoreComplete()
                }
                activity.pageNum += 1

            }

            else -> {
                val messageId = it as String
                // Ids not in the loaded list are ignored; only the first match is marked read.
                val idx = activity.adapter.data.indexOfFirst { item -> (item as MyMessageBean).messageId == messageId }
                if (idx >= 0) {
                    val current = activity.adapter.data[idx] as MyMessageBean
                    activity.adapter.data[idx] = current.copy(isRead = 1)
                    activity.adapter.notifyItemChanged(idx)
                }

            }
        }
    }
}
