/*
 * Pads a view by its base padding plus the current system bar insets. The status bar height goes
 * to the top, and the navigation bar insets go to the left, right and bottom. The kind value
 * selects a branch, but both branches run the same code. The insets are returned unchanged, so
 * child views still receive them.
 */
package app.ui.callbacks

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.talvatro.tianju.ui.activity.EmailVerificationActivity
import com.talvatro.tianju.ui.activity.LoginActivity

/**
 * Adds the status bar inset to the top padding and the navigation bar insets
 * to the other sides, on top of the given base padding.
 */
class WindowInsetsPaddingListener(
    private val paddingLeft: Int,
    private val paddingTop: Int,
    private val paddingRight: Int,
    private val paddingBottom: Int,
    private val kind: Int
) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        when (kind) {
            0 -> {
                val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                // The base padding comes from the fields rather than from the view, so repeated
                // inset dispatches do not stack on top of earlier padding.
                view.setPadding(
                    paddingLeft + navigationBars.left,
                    paddingTop + statusBars.top,
                    paddingRight + navigationBars.right,
                    paddingBottom + navigationBars.bottom
                )
                return insets
            }
            else -> {
                val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                view.setPadding(
                    paddingLeft + navigationBars.left,
                    paddingTop + statusBars.top,
                    paddingRight + navigationBars.right,
                    paddingBottom + navigationBars.bottom
                )
                return insets
            }
        }
    }
}
