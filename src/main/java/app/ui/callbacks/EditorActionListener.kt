/*
 * Handles the keyboard action key for several text fields, with index choosing the target and
 * the key it reacts to: Done redeems a coin card, Search runs a search screen query, Search or a
 * hardware Enter searches setup options, and Search runs the profile page's search. Returning
 * true consumes the event, and returning false leaves it to default handling.
 */
package app.ui.callbacks

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.talvatro.tianju.ui.activity.CoinCardRedeemActivity
import com.talvatro.tianju.ui.activity.SearchActivity
import com.talvatro.tianju.ui.activity.SetupSelectionActivity
import app.home.UserProfileFragment

/**
 * target is typed Any and cast in each branch, so index must match the object passed in or the
 * cast throws ClassCastException.
 */
class EditorActionListener(private val target: Any, private val index: Int) :
    TextView.OnEditorActionListener {
    override fun onEditorAction(textView: TextView, imeActionId: Int, event: KeyEvent?): Boolean {
        return when (index) {
            0 -> {
                if (imeActionId == EditorInfo.IME_ACTION_DONE) {
                    (target as CoinCardRedeemActivity).redeemCoinCard()
                    true
                } else {
                    false
                }
            }
            // Reuses the search button's click handler with that view, so the key and the button
            // run the same search.
            1 -> {
                if (imeActionId == EditorInfo.IME_ACTION_SEARCH) {
                    (target as SearchActivity).onSearchActionClick(target.binding.tvSearchAction)
                    true
                } else {
                    false
                }
            }
            2 -> {
                // Hardware keyboards send Enter instead of an IME action; only ACTION_DOWN counts,
                // so the key-up of the same press does not search twice.
                if (imeActionId == EditorInfo.IME_ACTION_SEARCH ||
                    event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN
                ) {
                    (target as SetupSelectionActivity).searchOptions(
                        (target.binding.searchInput as EditText).text?.toString().orEmpty()
                    )
                    // The keyboard is hidden after the search so it does not cover the results.
                    target.hideSoftInput()
                    true
                } else {
                    false
                }
            }
            else -> {
                if (imeActionId == EditorInfo.IME_ACTION_SEARCH) {
                    (target as UserProfileFragment).performSearch()
                    true
                } else {
                    false
                }
            }
        }
    }
}
