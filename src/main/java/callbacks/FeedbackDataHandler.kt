package callbacks

import app.cover.AppUtils
import com.talvatro.tianju.ui.activity.FeedbackMyListActivity

/**
 * Failures of the my-feedback list (kind 1): the message shows as a toast, the refresh spinner
 * stops and the load-more row offers a retry. Its pages go to FeedbackListCallback.
 */
class FeedbackDataHandler(private val activity: FeedbackMyListActivity, private val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        activity.binding.StatefulLayout1.isRefreshing = false
        val message = value as String?
        if (!message.isNullOrBlank()) AppUtils.showToast(message)
        activity.listAdapter.loadMoreModule.loadMoreFail()
    }
}
