/*
 * Callback that sends a paged series-list result to a SeriesListFragment according to kind: 0
 * replaces the adapter data, 1 appends to it, 2 unpacks a page response, and any other kind
 * reports an error.
 */
package app.home

import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.SeriesListBean
import kotlin.jvm.internal.Lambda

class ResultHandler(
    val owner: SeriesListFragment,
    val kind: Int,
) : Lambda<Unit>(1), (Any?) -> Unit {
    override fun invoke(result: Any?) {
        when (kind) {
            0 -> owner.requireAdapter().replaceData(result as List<SeriesListBean>)
            1 -> owner.requireAdapter().addData(result as List<SeriesListBean>)
            2 -> {
                // A null response becomes an empty row list, and both list handlers are passed
                // along so handleLoadResult can apply the rows for requestedPage.
                val rows = (result as BasePageResponse<SeriesListBean>?)
                    ?.rows ?: emptyList()
                owner.handleLoadResult(
                    rows,
                    owner.requestedPage,
                    ResultHandler(owner, 0),
                    ResultHandler(owner, 1),
                )
            }
            else -> {
                owner.handleLoadError(owner.requestedPage)
            }
        }
    }
}
