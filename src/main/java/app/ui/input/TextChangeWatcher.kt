/*
 * Text watcher where kind picks which screen or popup reacts after each edit. Only
 * afterTextChanged does work. The app builds the reset code field's, the search field's (which
 * debounces a search by cancelling a pending runnable and reposting it 320 ms later) and the reply
 * popup's; the other versions' kinds stand in TextChangeWatcher.2.kt, kept out of the build.
 */
package app.ui.input

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.talvatro.tianju.ui.activity.ResetPasswordVerifyActivity
import com.talvatro.tianju.ui.activity.SearchActivity
import com.talvatro.tianju.ui.popup.CommentReplyPopup

class TextChangeWatcher(
    val target: Any,
    val kind: Int
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(editable: Editable?) {
        when (kind) {
            1 -> (target as ResetPasswordVerifyActivity).updateNextButtonState()

            2 -> {
                val activity = target as SearchActivity
                // Incrementing requestSeq means any earlier captured sequence value no longer
                // matches the current one.
                activity.requestSeq++
                activity.loading = false

                // The input is trimmed, so whitespace-only text counts as no keyword.
                val keyword = activity.binding.etSearch.text?.toString()?.trim().orEmpty()
                val hasKeyword = keyword.isNotEmpty()

                activity.binding.ivClearKeyword.setVisibility(
                    if (hasKeyword) View.VISIBLE else View.GONE
                )

                // The pending search is always cancelled first, so only the last edit in a burst
                // runs it. For example, edits at 0 and 100 ms search once at 420 ms.
                activity.binding.etSearch.removeCallbacks(activity.searchRunnable)
                // An empty keyword hides suggestions and results, clears both adapters, shows the
                // default content and disables both back callbacks.
                if (!hasKeyword) {
                    activity.binding.rvSearchSuggestions.setVisibility(View.GONE)
                    activity.suggestionAdapter.setList(emptyList())
                    activity.binding.layoutSearchResults.setVisibility(View.GONE)
                    activity.resultAdapter.setList(emptyList())
                    activity.binding.layoutSearchHome.setVisibility(View.VISIBLE)
                    activity.resultsBackCallback.isEnabled = false
                    activity.suggestionsBackCallback.isEnabled = false
                } else {
                    // If results are showing, they give way to the suggestion list before the
                    // delayed search is posted.
                    val isShowingHistory = activity.binding.layoutSearchResults.getVisibility() == View.VISIBLE
                    if (isShowingHistory) {
                        activity.binding.layoutSearchResults.setVisibility(View.GONE)
                        activity.resultAdapter.setList(emptyList())
                        activity.resultsBackCallback.isEnabled = false
                    }
                    activity.binding.layoutSearchHome.setVisibility(View.GONE)
                    activity.binding.rvSearchSuggestions.setVisibility(View.VISIBLE)
                    activity.suggestionsBackCallback.isEnabled = true
                    activity.binding.etSearch.postDelayed(activity.searchRunnable, 320L)
                }
            }

            6 -> (target as CommentReplyPopup).updateSendButton()

            else -> throw IllegalArgumentException("TextChangeWatcher has no kind $kind")
        }
    }
}
