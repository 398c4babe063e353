/*
 * Loads series for PurchaseListFragment. It fetches pages from the purchased-series or
 * redeemed-key endpoint until a page has rows of the wanted type, or until nothing is left. A
 * refresh starts at page one, and a load-more continues from the fragment's saved page and count.
 * The new page, count and has-more flag are written back to the fragment. Results and error toasts
 * apply only while the fragment's request id and use id still match those captured at
 * construction.
 */
package app.home

import app.api.ApiClient
import app.cover.AppUtils
import helper.RecyclerViewUtils
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.CdKeyHistoryBean
import com.talvatro.tianju.network.bean.SeriesListBean
import java.util.concurrent.CancellationException

class SeriesPageLoader(
    private val refresh: Boolean,
    private val fragment: PurchaseListFragment,
    private val type: String,
    private val sequence: Int,
    private val tag: String
) {
    private var pageNum = 0
    private var loadedCount = 0
    private var pageSize = 0

    suspend fun load() {
        if (refresh) {
            fragment.binding.refreshLayout.isRefreshing = true
        }
        try {
            // On refresh the cursor restarts at page 1 with nothing counted, otherwise it resumes
            // from the fragment's saved values.
            pageNum = if (refresh) 1 else fragment.page
            loadedCount = if (refresh) 0 else fragment.pageIndex
            pageSize = 20
            var seriesRows: ArrayList<SeriesListBean> = ArrayList()

            // Keeps fetching pages until one has rows of the wanted type or nothing is left
            while (true) {
                val params = hashMapOf(
                    "pageNum" to pageNum.toString(),
                    "pageSize" to pageSize.toString()
                )
                val rows: List<Any?>
                val total: Int
                // Redeemed-key rows are converted to SeriesListBean, so the type filter below
                // treats both sources alike.
                val redeemed = fragment.arguments?.getBoolean("redeemed") == true
                if (redeemed) {
                    val response = ApiClient.getService().getCdKeyHistory(params)
                    checkResponse(response)
                    val data = response.data as BasePageResponse<CdKeyHistoryBean>
                    rows = data.rows.map { RecyclerViewUtils.toSeriesListBean(it) }
                    total = data.total
                } else {
                    if (type.isNotBlank()) {
                        params["type"] = type
                    }
                    val response = ApiClient.getService().getPurchasedSeries(params)
                    checkResponse(response)
                    val data = response.data as BasePageResponse<SeriesListBean>
                    rows = data.rows
                    total = data.total
                }

                loadedCount += rows.size
                // An empty page always ends paging. With total 45, the count reaching 45 ends it.
                // Without a positive total, a full page of 20 rows means more may follow, and 12
                // rows means the end.
                val hasMore = rows.isNotEmpty() && if (total > 0) {
                    loadedCount < total
                } else {
                    rows.size >= pageSize
                }
                // A fresh list is used on each pass, so rows from skipped pages are never
                // delivered.
                seriesRows = ArrayList()
                for (row in rows) {
                    val series = row as SeriesListBean
                    if (type.isBlank() || series.type == type) {
                        seriesRows.add(series)
                    }
                }
                // The page number is advanced before it is saved, so the fragment keeps the next
                // page to fetch.
                pageNum++
                if (seriesRows.isNotEmpty() || !hasMore) {
                    val adapter = fragment.adapter
                    // A newer request has replaced this one, so its result is dropped
                    if (fragment.requestId != sequence || tag != PurchaseListFragment.createUseId()) {
                        return
                    }
                    if (refresh) {
                        adapter.x(seriesRows)
                    } else {
                        adapter.b(seriesRows)
                    }
                    fragment.page = pageNum
                    fragment.pageIndex = loadedCount
                    fragment.hasMore = hasMore
                    fragment.loaded = true
                    fragment.pendingRefresh = false
                    if (hasMore) {
                        adapter.m().g()
                    } else {
                        adapter.m().h(false)
                    }
                    return
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so a cancelled load never shows the error toast.
            throw e
        } catch (e: Exception) {
            if (fragment.requestId == sequence && tag == PurchaseListFragment.createUseId()) {
                // Only a failed load-more reaches the footer call, while a refresh failure just
                // shows the toast.
                if (!refresh) {
                    fragment.adapter.m().i()
                }
                AppUtils.showToast(fragment.getString(2131886523))
            }
        } finally {
            // Only requestId is checked here, so a newer request keeps its own refresh indicator
            // running.
            if (fragment.requestId == sequence) {
                fragment.binding.refreshLayout.isRefreshing = false
            }
        }
    }

    /**
     * Any code other than 200 becomes an exception, which load turns into a toast.
     */
    private fun checkResponse(response: BaseResponse<*>) {
        if (response.code != 200) {
            throw IllegalStateException(response.msg.toString())
        }
    }
}
