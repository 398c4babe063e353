/*
 * Receives search-page request results and sends them to the matching adapter by type. The user
 * list gets a paged update, and the guess and hot lists are replaced. Any other type serves both
 * result and suggestion responses. In that shared branch, which adapter receives the rows depends
 * on which container is visible when the response arrives.
 */
package app.ui.callbacks

import android.view.View
import app.callbacks2.KeyedValue
import app.player.MultiActionLambda
import app.exposure.SensorsTracker
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.ui.activity.SearchActivity

/**
 * 搜索页数据回调（用户/猜你喜欢/热门/结果与联想）。
 * @param type 0=用户列表, 1=猜你喜欢, 2=热门, 其他=结果或联想
 */
class SearchResultsCallback(
    val type: Int,
    val activity: SearchActivity
) : (Any?) -> Unit {

    override fun invoke(res: Any?) {
        val a = activity
        when (type) {
            0 -> {
                val result = res as KeyedValue
                // updatePage receives the pair's value first and its key second.
                a.userAdapter.updatePage(result.value, result.key)
            }
            1 -> {
                val bean = res as BasePageResponse<List<SeriesListBean>>
                // Null rows become an empty list, so the adapter is cleared rather than kept.
                a.guessAdapter.submitList(bean.rows ?: emptyList())
            }
            2 -> {
                val bean = res as BasePageResponse<List<SeriesListBean>>
                a.hotAdapter.submitList(bean.rows ?: emptyList())
            }
            else -> {
                // Only this branch accepts a null response, in which case it submits an empty
                // list.
                val bean = res as BasePageResponse<List<SeriesListBean>>?
                val list = bean?.rows ?: emptyList()
                when {
                    // Results take priority while their container is shown, unless searchType is
                    // 3. In that case, or if results are hidden, the suggestion container is
                    // checked. With neither visible, the response is dropped.
                    a.binding.resultContainer.visibility == View.VISIBLE && a.searchType != 3 -> {
                        val keyword = a.binding.searchEdit.text?.toString()?.trim().orEmpty()
                        if (keyword.isNotEmpty() || a.lastSearchKeyword.isNotEmpty()) {
                            // An empty box falls back to the last searched keyword: after
                            // searching "x" and clearing the box, the results are still labelled
                            // and tracked with "x". The tracking event also receives the raw
                            // response.
                            val toSearch = keyword.ifEmpty { a.lastSearchKeyword }
                            a.resultAdapter.keyword = toSearch
                            a.resultAdapter.submitList(list)
                            SensorsTracker.trackWith("SearchResultView", MultiActionLambda(17, toSearch, bean))
                        }
                    }
                    a.binding.suggestContainer.visibility == View.VISIBLE -> {
                        val keyword = a.binding.searchEdit.text?.toString()?.trim().orEmpty()
                        // A blank box leaves the suggestion list unchanged.
                        if (keyword.isNotEmpty()) {
                            a.suggestionAdapter.keyword = keyword
                            a.suggestionAdapter.submitList(list)
                        }
                    }
                }
            }
        }
    }
}
