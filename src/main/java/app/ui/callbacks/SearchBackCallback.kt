package app.ui.callbacks

import com.talvatro.tianju.ui.activity.SearchActivity

/**
 * Back callbacks of SearchActivity.
 * Kind 0: suggestions panel (hides suggestions and shows default state)
 * Kind 1: results panel (returns to suggestions, or to the default state if the keyword is empty)
 * Other: history edit mode (exits history edit mode)
 */
class SearchBackCallback(
    val kind: Int,
    val activity: SearchActivity
) : androidx.activity.OnBackPressedCallback(false) {

    override fun handleOnBackPressed() {
        when (kind) {
            0 -> {
                // The queued pendingSearch is removed first so it cannot show the suggestions list
                // again after it is hidden.
                activity.binding.etSearch.removeCallbacks(activity.searchRunnable)
                activity.binding.rvSearchSuggestions.visibility = android.view.View.GONE
                activity.suggestionAdapter.setList(emptyList())
                activity.binding.layoutSearchHome.visibility = android.view.View.VISIBLE
                isEnabled = false
            }
            1 -> {
                // Bumping requestSeq makes SearchResultLambda discard any result still in flight
                // for the closed results panel.
                activity.requestSeq++
                activity.loading = false
                activity.binding.layoutSearchResults.visibility = android.view.View.GONE
                activity.resultAdapter.setList(emptyList())
                isEnabled = false
                val currentKeyword = activity.binding.etSearch.text?.toString()?.trim().orEmpty()
                if (currentKeyword.isNotEmpty()) {
                    activity.binding.layoutSearchHome.visibility = android.view.View.GONE
                    activity.binding.rvSearchSuggestions.visibility = android.view.View.VISIBLE
                    activity.suggestionsBackCallback.isEnabled = true
                    // Posting pendingSearch reloads suggestions for the keyword that is still in
                    // the input.
                    activity.binding.etSearch.post(activity.searchRunnable)
                } else {
                    activity.binding.layoutSearchHome.visibility = android.view.View.VISIBLE
                }
            }
            else -> {
                activity.exitHistoryEditMode()
            }
        }
    }
}
