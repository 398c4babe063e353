/*
 * Loads purchased series for a SeriesListFragment, or redeemed card history when the fragment's
 * redeemed argument is true, and applies the rows to the fragment's adapter and paging fields.
 * Pages are fetched in a loop so that the client-side type filter does not show an empty page
 * while more rows remain. Results count only while the fragment's currentRequestId and
 * SeriesListFragment.currentRequestKey() still match the values passed in; a newer request makes
 * older results be dropped.
 */
package app.home

import app.feed.ApiClient
import app.cover.AppUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesListBean
import java.util.concurrent.CancellationException

suspend fun loadSeriesPage(
    isRefresh: Boolean,
    fragment: SeriesListFragment,
    typeParam: String,
    requestId: Int,
    requestKey: String
) {
    if (isRefresh) {
        fragment.binding.swipeRefresh.isRefreshing = true
    }
    try {
        // A refresh starts over at page 1 with nothing counted; otherwise paging resumes from the
        // fragment's saved page and loadedCount.
        var page = if (isRefresh) 1 else fragment.page
        var loadedTotal = if (isRefresh) 0 else fragment.loadedCount
        val pageSize = 20
        var hasMore = false
        var shown: List<SeriesListBean> = emptyList()
        // Keeps fetching until a page has rows of the wanted type or nothing more is left
        while (true) {
            val fetchParams = HashMap<String, String>()
            fetchParams["pageNum"] = page.toString()
            fetchParams["pageSize"] = pageSize.toString()

            val onlyRedeemed = fragment.arguments?.getBoolean("redeemed") == true
            val rows: List<Any?>
            val total: Int
            if (onlyRedeemed) {
                val response = ApiClient.service().getCdKeyHistory(fetchParams)
                if (response.code != 200) throw IllegalStateException(response.msg.toString())
                rows = response.data.rows.map { com.bumptech.glide.d_2.J(it) }
                total = response.data.total
            } else {
                if (typeParam.isNotBlank()) fetchParams["type"] = typeParam
                val response = ApiClient.service().getPurchasedSeries(fetchParams)
                if (response.code != 200) throw IllegalStateException(response.msg.toString())
                rows = response.data.rows
                total = response.data.total
            }

            loadedTotal += rows.size
            // Example: with total 45, pages of 20, 20 and 5 rows bring loadedTotal to 45 and stop;
            // when total is 0 the count is unknown, so only a full page of 20 means more may
            // follow.
            hasMore = if (rows.isEmpty()) false else if (total > 0) loadedTotal < total else rows.size >= pageSize
            val list = ArrayList<SeriesListBean>()
            for (item in rows) {
                val bean = item as SeriesListBean
                // A blank typeParam keeps every row; otherwise rows of other types are dropped
                // here, even in the redeemed mode, which never sends type to the server.
                if (typeParam.isNotBlank() && bean.type != typeParam) continue
                list.add(bean)
            }
            page += 1
            // Example: if all 20 rows of page 1 have another type and total is 50, the list is
            // empty and hasMore is true, so page 2 is fetched.
            if (list.isNotEmpty() || !hasMore) {
                shown = list
                break
            }
        }

        // A stale request returns here without touching the adapter or the fragment's paging
        // fields.
        if (!(fragment.currentRequestId == requestId && requestKey == SeriesListFragment.currentRequestKey())) {
            return
        }

        val adapter = fragment.adapter
        if (isRefresh) {
            adapter.setList(shown)
        } else {
            adapter.addData(shown)
        }

        fragment.page = page
        fragment.loadedCount = loadedTotal
        fragment.hasMore = hasMore
        fragment.hasLoaded = true
        fragment.loading = false
        if (hasMore) {
            adapter.loadMoreModule.loadMoreComplete()
        } else {
            adapter.loadMoreModule.loadMoreEnd(false)
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        if (fragment.currentRequestId == requestId && requestKey == SeriesListFragment.currentRequestKey()) {
            if (!isRefresh) {
                fragment.adapter.loadMoreModule.loadMoreFail()
            }
            AppUtils.showToast(fragment.getString(R.string.jc50))
        }
    } finally {
        if (fragment.currentRequestId == requestId) {
            fragment.binding.swipeRefresh.isRefreshing = false
        }
    }
}
