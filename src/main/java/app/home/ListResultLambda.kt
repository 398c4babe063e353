/*
 * Packs several list callbacks for SeriesListFragment2 into one function object, with caseId
 * choosing the behaviour. Cases 0 and 1 pass a list to the adapter's x and b. Case 2 maps a page
 * of CD key history rows to list items and hands them to handleLoadResult with new case 0 and 1
 * lambdas. Any other case reports a load error for the requested page.
 */
package app.home

import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.CdKeyHistoryBean
import helper.RecyclerViewUtils

internal class ListResultLambda(private val owner: SeriesListFragment2, private val caseId: Int) : (Any?) -> Any? {
    override fun invoke(list: Any?): Any? {
        when (caseId) {
            0 -> {
                this.owner.getAdapter().x(list as List<BaseData?>)
                return Unit
            }
            1 -> {
                this.owner.getAdapter().b(list as List<BaseData?>)
                return Unit
            }
            2 -> {
                // A null response is treated as a page with no rows, not as an error.
                val basePageResponse = list as BasePageResponse<CdKeyHistoryBean>?
                val rows: Iterable<CdKeyHistoryBean> = basePageResponse?.rows ?: emptyList()
                val items = rows.map { RecyclerViewUtils.toListItem(it) }
                this.owner.handleLoadResult(
                    items,
                    owner.requestedPage,
                    ListResultLambda(this.owner, 0),
                    ListResultLambda(this.owner, 1)
                )
                return Unit
            }
            else -> {
                list as Unit
                this.owner.handleLoadError(this.owner.requestedPage)
                return Unit
            }
        }
    }
}
