/*
 * One TextWatcher class serves many text fields; kind picks how target is cast and how it reacts.
 * All work happens in afterTextChanged. Most kinds toggle a send or clear control or update a
 * length counter. Kinds 3 and 5 debounce searches by 320 ms through a Runnable posted on the input
 * view.
 */
package app.player

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputLayout
import com.talvatro.tianju.ui.activity.ResetPasswordVerifyActivity
import com.talvatro.tianju.ui.activity.SearchActivity
import com.talvatro.tianju.ui.activity.SetupSelectionActivity
import com.talvatro.tianju.ui.popup.CommentDialog
import com.talvatro.tianju.ui.popup.CommentReplyPopup
import com.talvatro.tianju.ui.popup.EditProfileNickNamePopup
import com.talvatro.tianju.ui.popup.EditProfileSignaturePopup
import com.talvatro.tianju.ui.popup.FeedbackReplyPopup
import app.home.UserProfileFragment

// Shared text watcher; kind selects which owner reacts to the change.
class MultiTextWatcher(
    private val target: Any,
    private val kind: Int,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable?) {
        when (kind) {
            // Kinds 0 and 6 react only to a non-null Editable. The send button is enabled for any
            // non-empty text and takes one of two color resources, chosen by whether the text is
            // empty.
            0 -> if (editable != null) { target as CommentSheet; target.sendButton.setEnabled(editable.length > 0); target.sendButton.h(ContextCompat.getColor(target.activity, if (editable.length > 0) 2131034543 else 2131034542)) }
            1 -> { target as TextInputLayout; target.u(!target.E0, false); if (target.k) target.n(editable); if (target.s) target.v(editable) }
            2 -> (target as ResetPasswordVerifyActivity).updateSendButton()
            3 -> {
                val a = target as SearchActivity
                a.requestSeq += 1
                a.loading = false
                // The query is trimmed, so input of only spaces takes the empty path below.
                val query = a.getBinding().searchInput.text?.toString()?.trim().orEmpty()
                val hasQuery = query.isNotEmpty()
                a.getBinding().clearButton.visibility =
                    if (hasQuery) View.VISIBLE else View.GONE
                // Removing the pending search before reposting it makes the search run once, 320
                // ms after the last edit. For example, two letters typed 100 ms apart cancel the
                // first post, and the search runs about 420 ms after the first letter.
                a.getBinding().searchInput.removeCallbacks(a.pendingSearch)
                // Empty query: both lists are cleared and hidden, the default content returns, and
                // both back callbacks are disabled.
                if (!hasQuery) {
                    a.getBinding().suggestionList.visibility = View.GONE
                    a.getSuggestionAdapter().setList(emptyList())
                    a.getBinding().resultList.visibility = View.GONE
                    a.getResultAdapter().setList(emptyList())
                    a.getBinding().defaultContent.visibility = View.VISIBLE
                    a.resultsBackCallback.setEnabled(false)
                    a.suggestionsBackCallback.setEnabled(false)
                    return
                }
                // Editing while results are shown discards them and switches back to suggestions,
                // with the suggestions back callback enabled.
                if (a.getBinding().resultList.visibility == View.VISIBLE) {
                    a.getBinding().resultList.visibility = View.GONE
                    a.getResultAdapter().setList(emptyList())
                    a.resultsBackCallback.setEnabled(false)
                }
                a.getBinding().defaultContent.visibility = View.GONE
                a.getBinding().suggestionList.visibility = View.VISIBLE
                a.suggestionsBackCallback.setEnabled(true)
                a.getBinding().searchInput.postDelayed(a.pendingSearch, 320L)
            }
            // A null Editable is filtered as an empty string.
            4 -> (target as SetupSelectionActivity).applyFilter((editable ?: "").toString())
            5 -> {
                target as UserProfileFragment
                target.binding.clearButton.visibility = if (editable.isNullOrBlank()) View.GONE else View.VISIBLE
                target.binding.searchInput.removeCallbacks(target.searchRunnable)
                // Blank text submits an empty search at once, with refreshHistory false. Other
                // text is debounced the same way as in kind 3.
                if (editable.isNullOrBlank()) target.submitSearch("", refreshHistory = false) else target.binding.searchInput.postDelayed(target.searchRunnable, 320L)
            }
            6 -> if (editable != null) {
                target as CommentDialog
                val length = editable.length
                CommentDialog.getSendButton(target).setEnabled(length > 0)
                CommentDialog.getSendButton(target).h(ContextCompat.getColor(target.activity, if (length > 0) 2131034342 else 2131034343))
            }
            7 -> (target as CommentReplyPopup).updateSendState()
            8 -> {
                target as EditProfileNickNamePopup
                target.ivClear.visibility = if (editable.isNullOrEmpty()) View.GONE else View.VISIBLE
                // The counter shows the current length over a limit of 16, for example "5/16" for
                // five characters.
                target.tvNum.text = "${editable?.length}/16"
            }
            // Kind 9 counts against 100. Every kind outside 0 to 9 reaches the last branch and is
            // cast to FeedbackReplyPopup.
            9 -> (target as EditProfileSignaturePopup).tvNum.text = "${editable?.length}/100"
            else -> (target as FeedbackReplyPopup).updateSendButton()
        }
    }
}
