/*
 * Handles taps on a comment's reply control. The two constructors differ only in argument order.
 * (state, adapter, comment) sets mode 0, which collapses, expands or lazily loads replies.
 * (adapter, comment, state) sets mode 1, which always calls finishLoading. A load launches a
 * CommentPageLoader in the activity's lifecycleScope and stores its Job in adapter.replyJobs under
 * the comment id. Every click is reported to SensorsDataAutoTrackHelper.
 */
package app.series.ui

import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.talvatro.tianju.network.bean.CommentListBean
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import ui.floatbar.CommentReplyState

// 评论列表-回复点击事件监听器
internal class CommentClickListener : View.OnClickListener {
    val mode: Int
    val adapter: CommentAdapter2
    val comment: CommentListBean
    val state: CommentReplyState

    constructor(adapter: CommentAdapter2, comment: CommentListBean, state: CommentReplyState) {
        mode = 1
        this.adapter = adapter
        this.comment = comment
        this.state = state
    }

    constructor(state: CommentReplyState, adapter: CommentAdapter2, comment: CommentListBean) {
        mode = 0
        this.state = state
        this.adapter = adapter
        this.comment = comment
    }

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val commentId = comment.commentId
                // An expanded state collapses through finishLoading. A tap while state.loading is
                // true does nothing except tracking, so a second loader is not started.
                if (state.isExpanded()) {
                    adapter.finishLoading(commentId, state)
                } else if (!state.loading) {
                    if (state.isLoaded()) {
                        // 回复已加载，直接展开
                        adapter.notifyReplyExpansionChanged(commentId)
                    } else {
                        // 标记加载中并启动回复加载任务
                        state.loading = true
                        adapter.notifyReplyExpansionChanged(commentId)
                        // The Job replaces any earlier entry for the same commentId.
                        // lifecycleScope cancels it when the activity is destroyed.
                        adapter.replyJobs[commentId] = adapter.activity.lifecycleScope.launch {
                            CommentPageLoader(commentId, state, adapter).load()
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            else -> {
                adapter.finishLoading(comment.commentId, state)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
