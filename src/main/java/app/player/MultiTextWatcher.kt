package app.player

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import app.home.UserProfileFragment

// Shared text watcher; the index selects which owner reacts to the change. The app builds the
// profile search's watcher; the other versions' kinds stand in MultiTextWatcher.2.kt, kept out of
// the build.
class MultiTextWatcher(
    private val target: Any,
    private val index: Int,
) : TextWatcher {
    override fun beforeTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) = Unit
    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) = Unit

    /**
     * Only this callback does work, and the index chooses how target is cast.
     */
    override fun afterTextChanged(editable: Editable?) {
        when (index) {
            5 -> {
                target as UserProfileFragment
                target.binding.clearSearchButton.visibility = if (editable.isNullOrBlank()) View.GONE else View.VISIBLE
                (target.binding.etSearch as EditText).removeCallbacks(target.searchRunnable)
                // Blank input submits an empty search at once without forcing a new trigger.
                // Other input is debounced by 320 ms.
                if (editable.isNullOrBlank()) target.submitSearch("", forceTrigger = false) else (target.binding.etSearch as EditText).postDelayed(target.searchRunnable, 320L)
            }
            else -> throw IllegalArgumentException("MultiTextWatcher has no kind $index")
        }
    }
}
