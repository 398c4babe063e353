package app.player

import android.app.Activity
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.talvatro.tianju.R

/**
 * Fits a screen's content to the system bars. With an activity as owner (kind names the screen),
 * the view it is set on is padded by the navigation bars at the sides and bottom, and the
 * screen's toolbar (R.id.toolbar) grows by the status bar over size, its action bar height, with
 * the status bar as its top padding. With a view as owner (a popup's bottom bar, kind 29), that
 * view's bottom padding becomes size, its own padding, plus the navigation bar.
 * Padding is rebuilt from size each time, so repeated dispatches never add up.
 */
class InsetsHandler(
    private val size: Int,
    private val kind: Int,
    private val owner: Any,
) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        if (owner is View) {
            owner.setPadding(owner.paddingLeft, owner.paddingTop, owner.paddingRight, size + navigationBars.bottom)
            return insets
        }
        val statusBarTop = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        v.setPadding(navigationBars.left, 0, navigationBars.right, navigationBars.bottom)
        val toolbar = v.findViewById<View>(R.id.toolbar)
            ?: (owner as? Activity)?.findViewById(R.id.toolbar)
        if (toolbar != null) {
            val params = toolbar.layoutParams
            if (params != null && params.height != size + statusBarTop) {
                params.height = size + statusBarTop
                toolbar.layoutParams = params
            }
            toolbar.setPadding(toolbar.paddingLeft, statusBarTop, toolbar.paddingRight, toolbar.paddingBottom)
        }
        return insets
    }
}
