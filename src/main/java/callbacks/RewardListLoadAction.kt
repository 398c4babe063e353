package callbacks

import android.view.View
import app.api.ApiClient
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.CreatorRewardRecordsActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import loading.EmptyCallback
import loading.ErrorCallback

/**
 * One page of the creator's received rewards, launched by loadRewards. requestNum is the screen's
 * pageNum when the load started: a reply to an older load is dropped. A reset replaces the list, a
 * paging load appends to it; the screen's currentPage moves on past the page that arrived. The
 * last argument stands in for the launch's continuation and is not read.
 */
class RewardListLoadAction(
    private val params: HashMap<String, String>,
    private val activity: CreatorRewardRecordsActivity,
    private val requestNum: Int,
    private val reset: Boolean,
    private val page: Int,
    private val continuation: Any?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val adapter = activity.adapter
        try {
            val response = ApiClient.service.getReceivedRewards(params)
            // Both 0 and 200 are accepted as success.
            if (response.code != 0 && response.code != 200) {
                throw IllegalStateException(response.msg.toString())
            }
            if (requestNum != activity.pageNum) {
                return
            }
            val rows = response.data?.rows.orEmpty()
            val total = response.data?.total ?: 0
            if (reset) {
                adapter.setList(rows)
            } else {
                adapter.addData(rows)
            }
            activity.currentPage = page + 1
            if (adapter.data.isEmpty()) {
                activity.loadService.showCallback(EmptyCallback::class.java)
            } else {
                activity.loadService.showSuccess()
            }
            // More pages while fewer rows than the total have arrived and this page was not empty.
            adapter.loadMoreModule.isEnableLoadMore = true
            if (rows.isNotEmpty() && adapter.data.size < total) {
                adapter.loadMoreModule.loadMoreComplete()
            } else {
                adapter.loadMoreModule.loadMoreEnd(false)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (requestNum != activity.pageNum) {
                return
            }
            if (reset || adapter.data.isEmpty()) {
                // The error page retries through the listener the screen hung on the list's tag.
                activity.loadService.showCallback(ErrorCallback::class.java)
                val retry = activity.binding.recyclerView.getTag(R.id.tag_expand_listener) as View.OnClickListener?
                activity.loadService.loadLayout.setOnClickListener(retry)
            } else {
                adapter.loadMoreModule.loadMoreFail()
            }
        }
    }
}
