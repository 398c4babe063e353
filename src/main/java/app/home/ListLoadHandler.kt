/*
 * Handles results for PlayRecordsFragment's paged record list and its delete confirmation, with
 * caseId choosing the branch. Case 0 takes a page of records and, if it still matches the page
 * being loaded, launches PageLoadLambda on the view lifecycle scope to apply it. Case 1 ends the
 * load without adding rows: it stops the refresh indicator, empties the list on page 1 or ends
 * load-more on later pages, then runs any refresh that was queued meanwhile. Any other id reads
 * the argument as a confirmation flag and, on true, submits the selected records' series ids,
 * leaves edit mode and refreshes.
 */
package app.home

import androidx.lifecycle.lifecycleScope
import app.coroutines.CoroutineUtils
import app.cover.AppUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.PlayRecordsBean

class ListLoadHandler : Function1<Any?, Any?> {
    val caseId: Int
    val fragment: PlayRecordsFragment

    constructor(fragment: PlayRecordsFragment, caseId: Int) : super() {
        this.fragment = fragment
        this.caseId = caseId
    }

    override fun invoke(obj: Any?): Any? {
        when (this.caseId) {
            0 -> {
                var repo: BasePageResponse<PlayRecordsBean>? = obj as BasePageResponse<PlayRecordsBean>?
                var list = repo?.rows ?: emptyList<PlayRecordsBean>()
                var fragment = fragment
                // Ignore results that belong to a page that is no longer being loaded
                if (!fragment.loading || fragment.pageState != fragment.page) return Unit
                var scope = fragment.viewLifecycleOwner
                // The view lifecycle's scope is used, and that scope is cancelled when the
                // fragment's view is destroyed.
                CoroutineUtils.launch(scope.lifecycleScope, null, null, PageLoadLambda(fragment, list, null), 3)
                return Unit

            }

            1 -> {
                var fragment = fragment
                // This is the same staleness guard as in case 0, so a result for an abandoned page
                // changes nothing.
                if (!fragment.loading || fragment.pageState != fragment.page) return Unit
                var binding = fragment.binding
                if (binding == null) {
                    throw UninitializedPropertyAccessException("bind")
                }
                binding!!.refreshLayout.setRefreshing(false)
                // Page 1 empties the adapter. A later page keeps its rows, marks load-more as
                // finished and shows the no-more toast.
                if (fragment.pageState == 1) {
                    fragment.getAdapter().setItems(emptyList())
                } else {
                    fragment.getAdapter().getLoadMoreModule().loadMoreEnd()
                    var text = fragment.getString(R.string.com_no_more)
                    AppUtils.showToast(text)
                }
                // loading is cleared first. Then a refresh requested during this load runs once,
                // and its flag is reset.
                fragment.loading = false
                if (!fragment.refreshPending) return Unit
                fragment.refreshPending = false
                fragment.loadPage(true, false)
                return Unit
            }

            else -> {
                if (obj as Boolean) {
                    var fragment = fragment
                    var list = fragment.selectedRecords
                    var list2 = ArrayList<String>()
                    for (it in list) {
                        // Null or empty series ids are skipped, e.g. three selected records with
                        // one empty id submit two ids.
                        var seriesId = if (it.seriesId?.isNotEmpty() == true) {
                            it.seriesId
                        } else {
                            null
                        }

                        if (seriesId != null) {
                            list2.add(seriesId)
                        }

                    }
                    // The selection can be cleared at once because the ids were already copied
                    // into list2.
                    fragment.selectedRecords.clear()
                    // No request is launched when no usable id remains, but edit mode still exits
                    // and the refresh still runs.
                    if (list2.isNotEmpty()) {
                        var scope = fragment.viewLifecycleOwner
                        CoroutineUtils.launch(
                            scope.lifecycleScope,
                            null,
                            null,
                            BatchSubmitLambda(list2, null),
                            3
                        )
                    }
                    fragment.exitEditMode()
                    var parent = fragment.parentFragment
                    // The parent fragment is told about the cleared records only if it is a
                    // FragmentPagerHost.
                    var host = if (parent is FragmentPagerHost) {
                        parent
                    } else {
                        null
                    }
                    if (host != null) {
                        host.onRecordsCleared()
                    }
                    fragment.refreshIfActive()
                }
            }


        }
        return Unit
    }
}
