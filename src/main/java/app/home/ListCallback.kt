/*
 * Routes a SeriesListFragment result by kind: 0 replaces and 1 appends adapter items, 2 unpacks a
 * page response, and any other kind reports a failure for the pending page.
 */
package app.home

import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.SeriesListBean

class ListCallback(private val owner: SeriesListFragment, private val kind: Int) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> owner.seriesAdapter.setList(value as List<SeriesListBean>)
            1 -> owner.seriesAdapter.addData(value as List<SeriesListBean>)
            2 -> {
                // A null page counts as no rows.
                val page = value as BasePageResponse<*>?
                val rows = page?.rows ?: emptyList()
                owner.onPageLoaded(rows, owner.loadingPage, ListCallback(owner, 0), ListCallback(owner, 1))
            }
            else -> owner.onLoadFailed(owner.loadingPage)
        }
    }
}
