/*
 * Runnable for the search screen: type 0 resets the refresh icon's rotation to zero, and any other
 * type runs a search.
 */
package app.ui.callbacks

import android.view.View
import com.talvatro.tianju.ui.activity.SearchActivity

class SearchRunnable(
    val type: Int,
    val activity: SearchActivity,
) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                activity.binding.ivRefreshGuess.rotation = 0f
            }
            else -> {
                val keyword = activity.binding.etSearch.text
                    ?.toString()
                    ?.trim() ?: ""
                // Searches only with a non-empty trimmed keyword while suggestions are visible,
                // requesting page 1 of 20 for the current search type.
                if (keyword.isNotEmpty() && activity.binding.rvSearchSuggestions.visibility == View.VISIBLE) {
                    activity.viewModel.searchVideos(keyword, 1, 20, activity.searchType, null)
                }
            }
        }
    }
}
