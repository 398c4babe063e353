package playerui

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Keeps an edge-to-edge screen's root clear of the navigation bar: its bottom padding follows the
 * bar's height. The insets pass on to the children unchanged.
 */
class WindowInsetsHandler(private val root: View) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, bars.bottom)
        return insets
    }
}
