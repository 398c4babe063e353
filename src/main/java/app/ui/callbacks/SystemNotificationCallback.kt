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
                // Page 1 replaces the list and later pages append. page advances after every load,
                // so a refresh must set it back to 1 first.
                if (activity.page == 1) {
                    activity.adapter.x(list)
                } else {
                    activity.adapter.b(list)
                }
                // A page shorter than pageSize, including an empty one, counts as the last page.
                if (list.size < activity.pageSize) {
                    activity.adapter.m().h(false)
                } else {
                    activity.adapter.m().g()
                }
                activity.page += 1

            }

            else -> {
                val messageId = it as String
                // Ids not in the loaded list are ignored; only the first match gets readStatus 1.
                val idx = activity.adapter.b.indexOfFirst { item -> item.messageId == messageId }
                if (idx >= 0) {
                    val current = activity.adapter.b[idx]
                    activity.adapter.b[idx] = current.copy(readStatus = 1)
                    activity.adapter.notifyItemChanged(idx)
                }

            }
        }
    }
}
