/*
 * Handles the results of comment and reply page requests for the received-comments list. Cases 0
 * and 1 pass a page response to the activity's shared handler with the comment or reply adapter.
 * Any other index treats its argument as an error message. Each instance keeps the RequestInfo it
 * was created for, so a result can be matched to its own request.
 */
package app.ui.callbacks

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.ui.activity.CommentReceivedListActivity
import com.talvatro.tianju.ui.helper.RequestInfo
import app.cover.AppUtils

public class CommentReceivedLambda(@JvmField public val activity: CommentReceivedListActivity, @JvmField public val requestInfo: RequestInfo, @JvmField public val caseIndex: Int) : (Any?) -> Any? {

    public override fun invoke(value: Any?): Any? {
        when (this.caseIndex) {
            0 -> {
                this.activity.handlePageResponse(this.requestInfo, value as BasePageResponse<*>, this.activity.commentAdapter)
                return Unit
            }
            1 -> {
                this.activity.handlePageResponse(this.requestInfo, value as BasePageResponse<*>, this.activity.replyAdapter)
                return Unit
            }
            else -> {
                val str = value as String
                val requestTracker = this.activity.requestTracker
                // Only the request that is still current may end the loading state
                if (requestTracker.currentRequest == this.requestInfo) {
                    // Clearing the current request marks loading as finished. An error from an
                    // older request that arrives after a newer one has started fails the check
                    // above and changes nothing.
                    requestTracker.currentRequest = null
                    (this.activity.binding.swipeRefreshLayout as SwipeRefreshLayout).isRefreshing = false
                    this.activity.currentAdapter.finishLoadMore()
                    if (!str.isBlank()) AppUtils.showToast(str)
                }
                return Unit
            }
        }
    }
}
