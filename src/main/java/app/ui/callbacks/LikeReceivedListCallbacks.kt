package app.ui.callbacks

import android.view.View
import com.talvatro.tianju.ui.activity.LikeReceivedListActivity
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity

/**
 * 赞我的列表页刷新、加载更多与条目点击回调。
 */
class LikeReceivedListCallbacks(
    private val activity: LikeReceivedListActivity
) : T1.d_2, H0.i, T1.b_2 {

    /**
     * Pull-to-refresh reloads from the first page.
     */
    override fun a() {
        val t = LikeReceivedListActivity.INITIAL_VALUE
        activity.loadData(refresh = true)
    }

    override fun b(adapter: S1.h, view: View, position: Int) {
        val t = LikeReceivedListActivity.INITIAL_VALUE
        // A position outside the current list is ignored.
        val msg = activity.adapter.b.getOrNull(position) ?: return
        // Only unread messages (isRead == 0) call loadMessage; navigation below runs either way.
        if (msg.isRead == 0) {
            activity.viewModel.loadMessage(msg.messageId)
        }
        // A blank or missing seriesId opens nothing.
        val seriesId = msg.seriesVo?.seriesId?.trim().orEmpty()
        if (seriesId.isNotEmpty()) {
            activity.startActivity(
                android.content.Intent(activity, SeriesNewDetailsActivity::class.java)
                    .putExtra("seriesId", seriesId)
            )
        }
    }

    override fun d() {
        val t = LikeReceivedListActivity.INITIAL_VALUE
        activity.loadData(refresh = false)
    }
}
