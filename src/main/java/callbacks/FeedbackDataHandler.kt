package callbacks

import app.cover.AppUtils
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.ui.activity.FeedbackMyListActivity

/**
 * Results of the my-feedback list. Kind 0: a page of feedback, which replaces the list on page 1
 * and is appended otherwise; a page shorter than pageSize ends loading more. Any other kind: the
 * failure message, shown as a toast, and the load-more row offers a retry.
 */
class FeedbackDataHandler(private val activity: FeedbackMyListActivity, private val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        activity.binding.StatefulLayout1.isRefreshing = false
        val adapter = activity.listAdapter
        when (kind) {
            0 -> {
                val page = value as BasePageResponse<*>? ?: return
                val rows = page.rows.filterNotNull()
                if (activity.pageNum == 1) adapter.setList(rows) else adapter.addData(rows)
                if (rows.size < activity.pageSize) {
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    adapter.loadMoreModule.loadMoreComplete()
                }
                activity.pageNum += 1
            }
            else -> {
                val message = value as String?
                if (!message.isNullOrBlank()) AppUtils.showToast(message)
                adapter.loadMoreModule.loadMoreFail()
            }
        }
    }
}
