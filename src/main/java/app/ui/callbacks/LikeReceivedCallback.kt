/*
 * Feeds paged like-message results into LikeReceivedListActivity and marks single messages as
 * read. Mode 0 takes a page response: it stops the refresh spinner, passes the rows to the adapter
 * (x for page 1, b for later pages), sets the load-more state from the page size, then advances
 * pageNum. Other modes take a message id.
 */
package app.ui.callbacks

import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.MyMessageBean
import com.talvatro.tianju.ui.activity.LikeReceivedListActivity

class LikeReceivedCallback(
    private val activity: LikeReceivedListActivity, private val mode: Int) : (Any?) -> Unit {
    override fun invoke(data: Any?) {
        when (mode) {
            0 -> {
                val response = data as BasePageResponse<*>
                @Suppress("UNCHECKED_CAST")
                val list = response.rows as List<MyMessageBean>
                activity.binding.swipeRefresh.isRefreshing = false
                if (activity.pageNum == 1) {
                    activity.getAdapter().x(list)
                } else {
                    activity.getAdapter().b(list)
                }
                // A page shorter than pageSize is treated as the last one. For example, pageSize
                // 20 with 12 rows takes the h(false) path.
                if(list.size < activity.pageSize){
                    activity.getAdapter().m().h(false)
                }else {
                    activity.getAdapter().m().g()}
                // pageNum goes up after every page, so the next request asks for the following
                // page.
                activity.pageNum+=1
            }
            else -> {
                val messageId = data as String
                // When no item has this id, the list and views stay unchanged.
                val index = activity.getAdapter().b.indexOfFirst { it.messageId == messageId }
                if (index >= 0) {
                    // The item is replaced by a copy with isRead = 1, and only that row is
                    // redrawn.
                    activity.getAdapter().b[index] = activity.getAdapter().b[index].copy(isRead = 1)
                    activity.getAdapter().notifyItemChanged(index)
                }
            }
        }
    }
}
