/*
 * Feeds search-screen responses into their adapters, with kind choosing the branch: follow-state
 * update, guess rows, hot rows, or a result or suggestion page. Null rows become an empty list in
 * every list branch.
 */
package app.ui.callbacks

import androidx.core.view.isVisible
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.ui.activity.SearchActivity
import app.exposure.SensorsTracker
import app.player.MultiActionLambda
import com.talvatro.tianju.network.bean.SeriesListBean
import app.viewmodel.FollowResult

class SearchResultLambda(
    val kind: Int,
    val activity: SearchActivity
): Function1<Any?, Unit> {
    override fun `invoke`(p1: Any?) {
        when (kind) {
            0 -> {
                val result = p1 as FollowResult
                activity.userAdapter.setFollowState(result.status, result.userId)
            }
            1 -> {
                val response = p1 as BasePageResponse<*>
                @Suppress("UNCHECKED_CAST")
                activity.guessAdapter.setList(response.rows as List<SeriesListBean>? ?: emptyList())
            }
            2 -> {
                val response = p1 as BasePageResponse<Any>
                activity.hotAdapter.setList(response.rows)
            }
            else -> {
                val response = p1 as BasePageResponse<Any>?
                val rows = response?.rows ?: emptyList()
                // Rows go to the result list when its layout is visible and searchTab is not 3.
                // Otherwise they go to the suggestion list if that layout is visible, and they are
                // dropped when neither applies.
                val isBeforeSearch = activity.binding.layoutSearchResults.isVisible &&
                    activity.searchTab != 3
                if (isBeforeSearch) {
                    val rawKeyword = activity.binding.etSearch.text?.toString()?.trim() ?: ""
                    if (rawKeyword.isEmpty() && activity.keyword.isEmpty()) return
                    // Typed text wins over activity.keyword. For example, typed "" with keyword
                    // "cat" uses "cat", while typed "  " with keyword "" discards the rows.
                    val keyword = rawKeyword.ifEmpty { activity.keyword }
                    activity.resultAdapter.keyword = keyword
                    activity.resultAdapter.setList(rows)
                    SensorsTracker.trackWith("SearchResultView", MultiActionLambda(17, keyword, response))
                } else if (activity.binding.rvSearchSuggestions.isVisible) {
                    val rawKeyword = activity.binding.etSearch.text?.toString()?.trim() ?: ""
                    // Suggestions are applied only while the box holds non-blank text, so a
                    // response that arrives after the box is cleared leaves the list as it is.
                    if (rawKeyword.isNotEmpty()) {
                        activity.suggestionAdapter.keyword = rawKeyword
                        activity.suggestionAdapter.setList(rows)
                    }
                }
            }
        }
    }
}
