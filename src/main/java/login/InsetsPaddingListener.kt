package login

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import kotlin.math.max

/**
 * Pads a screen's root by the system bars on top of its own padding (given at creation, so
 * repeated passes never add up). With mode 1 the bottom also clears the keyboard while it is open.
 */
class InsetsPaddingListener(
    private val left: Int,
    private val top: Int,
    private val right: Int,
    private val bottom: Int,
    private val mode: Int,
) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val keyboard = if (mode == 1) insets.getInsets(WindowInsetsCompat.Type.ime()).bottom else 0
        v.setPadding(left + bars.left, top + bars.top, right + bars.right, bottom + max(bars.bottom, keyboard))
        return insets
    }
}
