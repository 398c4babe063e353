/*
 * Text watcher where kind picks which screen or popup reacts after each edit. Only
 * afterTextChanged does work. Several kinds debounce a search by cancelling a pending runnable and
 * reposting it 320 ms later. Others toggle a send button's enabled state and colour, or update a
 * character counter. Kinds above 9 all go to a CommentPanel.
 */
package app.ui.input

import androidx.core.content.ContextCompat
import app.comment.CommentPanel
import app.home.CoinRedeemController
import com.google.android.material.textfield.TextInputLayout
import com.talvatro.tianju.ui.activity.SetupSelectionActivity
import com.talvatro.tianju.ui.popup.CommentDialog
import com.talvatro.tianju.ui.popup.EditProfileNickNamePopup
import com.talvatro.tianju.ui.popup.EditProfileSignaturePopup
import com.talvatro.tianju.ui.popup.FeedbackReplyPopup
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.talvatro.tianju.ui.activity.SearchActivity

class TextChangeWatcher(
    val target: Any,
    val kind: Int
) : TextWatcher {

    override fun afterTextChanged(editable: Editable?) {
        when (kind) {
            0 -> {
                val inputLayout = target as TextInputLayout
                inputLayout.u(!inputLayout.E0, false)
                if (inputLayout.k) {
                    inputLayout.n(editable)
                }
                if (inputLayout.s) {
                    inputLayout.v(editable)
                }
            }

            2 -> {
                val activity = target as SearchActivity
                // Incrementing requestSeq means any earlier captured sequence value no longer
                // matches the current one.
                activity.requestSeq++
                activity.loading = false

                // The input is trimmed, so whitespace-only text counts as no keyword.
                val keyword = activity.getBinding().searchInput.text?.toString()?.trim().orEmpty()
                val hasKeyword = keyword.isNotEmpty()

                activity.getBinding().clearButton.setVisibility(
                    if (hasKeyword) View.VISIBLE else View.GONE
                )

                // The pending search is always cancelled first, so only the last edit in a burst
                // runs it. For example, edits at 0 and 100 ms search once at 420 ms.
                activity.getBinding().searchInput.removeCallbacks(activity.searchRunnable)
                // An empty keyword hides suggestions and results, clears both adapters, shows the
                // default content and disables both back callbacks.
                if (!hasKeyword) {
                    activity.getBinding().suggestionList.setVisibility(View.GONE)
                    activity.getSuggestionAdapter().x(emptyList())
                    activity.getBinding().resultList.setVisibility(View.GONE)
                    activity.getResultAdapter().x(emptyList())
                    activity.getBinding().defaultContent.setVisibility(View.VISIBLE)
                    activity.resultsBackCallback.b(false)
                    activity.suggestionsBackCallback.b(false)
                } else {
                    // If results are showing, they give way to the suggestion list before the
                    // delayed search is posted.
                    val isShowingHistory = activity.getBinding().resultList.getVisibility() == View.VISIBLE
                    if (isShowingHistory) {
                        activity.getBinding().resultList.setVisibility(View.GONE)
                        activity.getResultAdapter().x(emptyList())
                        activity.resultsBackCallback.b(false)
                    }
                    activity.getBinding().defaultContent.setVisibility(View.GONE)
                    activity.getBinding().suggestionList.setVisibility(View.VISIBLE)
                    activity.suggestionsBackCallback.b(true)
                    activity.getBinding().searchInput.postDelayed(activity.searchRunnable, 320L)
                }
            }

            3 -> {
                // A null editable filters with an empty string, and the text is not trimmed.
                val text = editable?.toString().orEmpty()
                (target as SetupSelectionActivity).filterOptions(text)
            }

            4 -> {
                val controller = target as CoinRedeemController
                controller.binding.clearIcon.setVisibility(
                    if (editable.isNullOrBlank()) View.GONE else View.VISIBLE
                )
                // Blank input searches for the empty string at once without delay. Other input
                // waits 320 ms, and each new edit restarts that wait.
                controller.binding.keywordInput.removeCallbacks(controller.searchTask)
                if (editable.isNullOrBlank()) {
                    controller.search("", false)
                } else {
                    controller.binding.keywordInput.postDelayed(controller.searchTask, 320L)
                }
            }

            5 -> {
                // A null editable leaves the button unchanged. Otherwise the button is enabled
                // only for non-empty text and coloured with one of two colour resources.
                if (editable != null) {
                    val dialog = target as CommentDialog
                    CommentDialog.getSendButton(dialog).setEnabled(editable.isNotEmpty())
                    val textColorResId = if (editable.isNotEmpty()) {
                        2131034342
                    } else {
                        2131034343
                    }
                    CommentDialog.getSendButton(dialog).h(
                        ContextCompat.getColor(dialog.hostContext, textColorResId)
                    )
                }
            }

            7 -> {
                val popup = target as EditProfileNickNamePopup
                popup.ivClear.setVisibility(
                    if (editable == null || editable.length == 0) View.GONE else View.VISIBLE
                )
                // The counter shows the current length over 16.
                popup.tvNum.setText("${editable?.length}/16")
            }

            // The signature counter shows the length over 100.
            8 -> (target as EditProfileSignaturePopup).tvNum
                .setText("${editable?.length}/100")

            9 -> (target as FeedbackReplyPopup).updateSendButton()

            else -> {
                // Mirrors kind 5 for a CommentPanel, resolving colours with the panel's context.
                if (editable != null) {
                    val panel = target as CommentPanel
                    panel.sendButton.setEnabled(editable.isNotEmpty())
                    val textColor = ContextCompat.getColor(
                        panel.context,
                        if (editable.isNotEmpty()) {
                            2131034543
                        } else {
                            2131034542
                        }
                    )
                    panel.sendButton.h(textColor)
                }
            }
        }
    }
}
