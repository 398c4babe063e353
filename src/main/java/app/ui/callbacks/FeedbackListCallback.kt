/*
 * Receives results for FeedbackMyListActivity, with actionType deciding what the argument is. Type
 * 0 gets the feedback type list and passes a value-to-label map to the adapter. Any other type
 * gets a paged response, stops the refresh spinner, fills the adapter and advances pageNum.
 */
package app.ui.callbacks

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.FeedbackTypeBean
import com.talvatro.tianju.ui.activity.FeedbackMyListActivity

/**
 * FeedbackMyListActivity 的列表回调。
 */
class FeedbackListCallback(
    private val activity: FeedbackMyListActivity,
    private val actionType: Int,
) : (Any?) -> kotlin.Unit {
    override fun invoke(v: kotlin.Any?) {
        when (actionType) {
            0 -> {
                // The cast is unchecked, so an argument that is not a List fails here with
                // ClassCastException.
                val labels: List<FeedbackTypeBean> = v as List<FeedbackTypeBean>
                // 反馈类型映射：dictValue -> dictLabel
                activity.listAdapter.updateTypeMap(labels.associate { it.dictValue to it.dictLabel })
            }

            else -> {
                val resp = v as BasePageResponse<*>

                (activity.binding.StatefulLayout1 as SwipeRefreshLayout).setRefreshing(false)
                val list = resp.rows
                // Page 1 replaces the list and any later page appends to it, so pageNum must be
                // reset to 1 before a refresh request.
                if (activity.pageNum == 1) {
                    activity.listAdapter.setList(list.filterNotNull())
                } else {
                    activity.listAdapter.addData(list.filterNotNull())
                }
                // A page shorter than pageSize ends paging, for example 7 rows with pageSize 10. A
                // full last page leaves paging open until a later request comes back short.
                if (list.size < activity.pageSize) {
                    activity.listAdapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    activity.listAdapter.loadMoreModule.loadMoreComplete()
                }
                // pageNum advances after every response, including the last short one.
                activity.pageNum++
            }
        }

    }
}
