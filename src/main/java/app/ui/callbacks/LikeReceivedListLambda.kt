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
                    activity.adapter.setList(rows)
                } else {
                    activity.adapter.addData(rows)
                }
                // A page shorter than pageSize ends load-more and a full page completes it; with
                // pageSize 20, 12 rows counts as short.
                if (rows.size < activity.pageSize) {
                    activity.adapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    activity.adapter.loadMoreModule.loadMoreComplete()
                }
                // pageNum advances after every page, including page 1, so it is 2 after the first
                // load.
                activity.pageNum++
            }
            else -> {
                // 已读回调：messageId
                val messageId = value as String
                val index = activity.adapter.data.indexOfFirst { (it as MyMessageBean).messageId == messageId }
                // A messageId that is not in the list is ignored.
                if (index >= 0) {
                    val item = activity.adapter.data[index] as MyMessageBean
                    // The item is replaced by a copy with isRead = 1, and only that row is
                    // rebound (its adapter position comes after the header).
                    activity.adapter.data[index] = item.copy(isRead = 1)
                    activity.adapter.notifyItemChanged(index + activity.adapter.headerLayoutCount)
                }
            }
        }
    }
}
