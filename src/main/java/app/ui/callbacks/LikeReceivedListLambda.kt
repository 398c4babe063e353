package app.ui.callbacks

import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.MyMessageBean
import com.talvatro.tianju.ui.activity.LikeReceivedListActivity

/**
 * 赞我的列表页 ViewModel 回调合并类，按 mode 分派。
 */
class LikeReceivedListLambda(
    private val activity: LikeReceivedListActivity,
    private val mode: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                // 分页数据回调：BasePageResponse<MyMessageBean>
                @Suppress("UNCHECKED_CAST")
                val response = value as BasePageResponse<MyMessageBean>
                activity.binding.refreshLayout.isRefreshing = false
                val rows = response.rows
                // Page 1 replaces the list; later pages append to it.
                if (activity.pageNum == 1) {
                    activity.adapter.x(rows)
                } else {
                    activity.adapter.b(rows)
                }
                // A page shorter than pageSize takes the h(false) path and a full page takes the
                // g() path; with pageSize 20, 12 rows counts as short.
                if (rows.size < activity.pageSize) {
                    activity.adapter.m().h(false)
                } else {
                    activity.adapter.m().g()
                }
                // pageNum advances after every page, including page 1, so it is 2 after the first
                // load.
                activity.pageNum++
            }
            else -> {
                // 已读回调：messageId
                val messageId = value as String
                val index = activity.adapter.b.indexOfFirst { it.messageId == messageId }
                // A messageId that is not in the list is ignored.
                if (index >= 0) {
                    val item = activity.adapter.b[index]
                    // The item is replaced by a copy with isRead = 1, and only that row is
                    // rebound.
                    activity.adapter.b[index] = item.copy(isRead = 1)
                    activity.adapter.notifyItemChanged(index)
                }
            }
        }
    }
}
