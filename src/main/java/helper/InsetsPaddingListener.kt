package helper

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import com.talvatro.tianju.ui.activity.RegisterActivity

/**
 * Insets of the register screen (kind 1, its one user): the root keeps its own padding plus the
 * navigation bar's on the sides and the bottom, and the back button, the message and the content
 * image move down by the status bar from their own top margins. Every pass starts from the base
 * values the activity read before installing the listener, so passes never stack. The insets are
 * returned unconsumed.
 */
class InsetsPaddingListener(
    private val paddingLeft: Int,
    private val paddingTop: Int,
    private val paddingRight: Int,
    private val paddingBottom: Int,
    private val activity: RegisterActivity,
    private val backMarginBase: Int,
    private val messageMarginBase: Int,
    private val contentMarginBase: Int,
    val kind: Int,
) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        v.setPadding(
            paddingLeft + navigationBars.left,
            paddingTop,
            paddingRight + navigationBars.right,
            paddingBottom + navigationBars.bottom
        )
        val binding = activity.binding
        binding.ivBack.updateLayoutParams<ConstraintLayout.LayoutParams> { topMargin = backMarginBase + statusBars.top }
        binding.messageView.updateLayoutParams<ConstraintLayout.LayoutParams> { topMargin = messageMarginBase + statusBars.top }
        binding.ivContent.updateLayoutParams<ConstraintLayout.LayoutParams> { topMargin = contentMarginBase + statusBars.top }
        return insets
    }
}
