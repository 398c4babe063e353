/*
 * Adjusts a screen's layout to the window insets when set as an insets listener. The view it is
 * attached to gets its base padding plus the type 2 inset on the left, right and bottom. Three
 * views from the activity's binding get a top margin equal to their base top offset plus the type
 * 1 top inset. Mode chooses which activity and which three views are used.
 */
package app.ui.callbacks

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.OnApplyWindowInsetsListener
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.ui.activity.ForgetPasswordActivity
import com.talvatro.tianju.ui.activity.RegisterActivity

/** Pads the root view by the navigation bar insets and pushes three views below the status bar. */
class PaddingInsetsListener(
    val paddingLeft: Int,
    val paddingTop: Int,
    val paddingRight: Int,
    val paddingBottom: Int,
    val activity: BaseActivity,
    val firstTopOffset: Int,
    val secondTopOffset: Int,
    val thirdTopOffset: Int,
    val mode: Int
) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Mode 0 expects a ForgetPasswordActivity and every other value expects a
        // RegisterActivity; a mismatched activity throws ClassCastException at the cast.
        when (mode) {
            0 -> {
                val activity = activity as ForgetPasswordActivity
                val insetsImpl = insets
                val sysInsets = insetsImpl.getInsets(1)
                val statusTop = sysInsets.top
                val navInsets = insetsImpl.getInsets(2)
                // Top padding stays at paddingTop because the top inset goes into the three
                // margins instead; for example, paddingLeft 12 with a left inset of 30 gives 42.
                view.setPadding(
                    paddingLeft + navInsets.left,
                    paddingTop,
                    paddingRight + navInsets.right,
                    paddingBottom + navInsets.bottom
                )
                // Each margin is offset plus the top inset, so an offset of 16 with a top inset of
                // 24 gives 40. Computing from the fixed offsets on every call keeps repeated inset
                // dispatches from stacking up.
                val binding = activity.binding
                (binding.ivBack.layoutParams as ConstraintLayout.LayoutParams).topMargin = firstTopOffset + statusTop
                (binding.ivLogo.layoutParams as ConstraintLayout.LayoutParams).topMargin = secondTopOffset + statusTop
                (binding.tvPhoneLabel.layoutParams as ConstraintLayout.LayoutParams).topMargin = thirdTopOffset + statusTop
            }
            else -> {
                val activity = activity as RegisterActivity
                val insetsImpl = insets
                val sysInsets = insetsImpl.getInsets(1)
                val statusTop = sysInsets.top
                val navInsets = insetsImpl.getInsets(2)
                view.setPadding(
                    paddingLeft + navInsets.left,
                    paddingTop,
                    paddingRight + navInsets.right,
                    paddingBottom + navInsets.bottom
                )
                val binding = activity.binding
                ((binding.ivBack as ImageView).layoutParams as ConstraintLayout.LayoutParams).topMargin = firstTopOffset + statusTop
                (binding.messageView.layoutParams as ConstraintLayout.LayoutParams).topMargin = secondTopOffset + statusTop
                ((binding.ivContent as ImageView).layoutParams as ConstraintLayout.LayoutParams).topMargin = thirdTopOffset + statusTop
            }
        }
        // The insets are returned unchanged, so this listener consumes none of them.
        return insets
    }
}
