package app.base

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Pads a page's view below the status bar. The view's own top padding is taken on the first pass
 * and the status bar inset is added to it on every pass, so repeated passes do not stack. A
 * paddingType of 0 or more adds that many pixels below the status bar; -1 adds nothing more.
 * The insets are returned unconsumed, so child views still receive them.
 */
class InsetsListener(private val paddingType: Int) : OnApplyWindowInsetsListener {
    private var baseTop = -1

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        if (baseTop < 0) baseTop = v.paddingTop
        val statusBar = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        val extra = if (paddingType > 0) paddingType else 0
        v.setPadding(v.paddingLeft, baseTop + statusBar.top + extra, v.paddingRight, v.paddingBottom)
        return insets
    }
}
