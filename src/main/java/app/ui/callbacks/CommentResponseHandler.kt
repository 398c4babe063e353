/*
 * Routes the result of a paged comment request back into the list activity, and the constructor's
 * kind picks the path. Kinds 0 and 1 pass a page response to the shared load handler with the
 * inbox or replies controller. Any other kind treats the argument as an error message.
 */
package app.ui.callbacks

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.ui.activity.CommentReceivedListActivity
import app.cover.AppUtils
import ui.floatbar.FloatBarRequest

class CommentResponseHandler(
    private val activity: CommentReceivedListActivity,
    private val request: FloatBarRequest,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> CommentReceivedListActivity.handleLoadResult(activity, request, arg as BasePageResponse<*>, activity.getInboxController())
            1 -> CommentReceivedListActivity.handleLoadResult(activity, request, arg as BasePageResponse<*>, activity.getRepliesController())
            else -> {
                val message = arg as String
                val tracker = activity.pagingState
                // Only the failure of the request still in flight is reported.
                if (tracker.pending == request) {
                    // Clearing the tracker first means a second failure for the same request finds
                    // no match and does nothing.
                    tracker.pending = null
                    (activity.binding.refreshLayout as SwipeRefreshLayout).isRefreshing = false
                    activity.getActiveAdapter().loadMoreFail()
                    // A blank message still resets refreshing and load-more, but shows no text.
                    if (!message.isBlank()) {
                        AppUtils.showMessage(message)
                    }
                }
            }
        }
    }
}
