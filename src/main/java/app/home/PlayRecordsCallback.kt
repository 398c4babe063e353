/*
 * Applies results for the play records screen: caseId 0 receives a loaded page, caseId 1 a
 * failure, and any other caseId a confirm-delete flag. A success or failure is applied only while
 * a load is running and requestedPage still equals page, so responses from superseded requests are
 * dropped. Both paths clear loading and then start any refresh queued meanwhile through
 * pendingRefresh.
 */
package app.home

import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.cover.AppUtils
import app.cover.PlayRecordRepository as PlayRecordsRepository
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.PlayRecordsBean
import kotlinx.coroutines.launch

class PlayRecordsCallback(val host: PlayRecordsFragment, val caseId: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (caseId) {
            0 -> {
                // A null response or null rows count as an empty page.
                val items = (value as BasePageResponse<PlayRecordsBean>?)?.rows.orEmpty()
                // Ignore responses that belong to an outdated request
                if (host.loading && host.requestedPage == host.page) {
                    // The page is applied by loadContinuation, which checks the request again.
                    host.viewLifecycleOwner.lifecycleScope.launch { loadContinuation(host, items.toMutableList()) }
                }
                return Unit
            }
            1 -> {
                value as String?
                if (host.loading && host.requestedPage == host.page) {
                    host.bind.swipeRefresh.isRefreshing = false
                    // A failure on page 1 empties the list. A failure on a later page marks
                    // load-more as failed and shows a toast.
                    if (host.requestedPage == 1) {
                        host.adapter.setList(null)
                    } else {
                        host.adapter.loadMoreModule.loadMoreFail()
                        AppUtils.showToast(host.getString(R.string.failed_load))
                    }
                    host.loading = false
                    if (host.pendingRefresh) {
                        host.pendingRefresh = false
                        host.loadRecords(true, false)
                    }
                }
                return Unit
            }
        }
        val actionIndex = value as Boolean
        // False does nothing. True deletes only the non-empty series ids, collected into a new
        // list before the selection is cleared, then clears the selection, updates the parent's
        // manage buttons and refreshes once the delete is done.
        if (actionIndex) {
            val itemsToClear = host.selectedItems
                .mapNotNull { it.seriesId.takeIf { idString -> idString?.isNotEmpty() == true } }
            host.selectedItems.clear()
            if (itemsToClear.isNotEmpty()) {
                host.viewLifecycleOwner.lifecycleScope.launch {
                    PlayRecordsRepository.deleteRecords(itemsToClear)
                    host.refreshIfVisible()
                }
            }
            host.clearSelection()
            (host.parentFragment as? FragmentPagerHost)?.updateDeleteButton()
        }
        return Unit
    }
}
