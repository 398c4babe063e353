/*
 * Applies window insets to one of two screens, and kind tells which activity the listener serves.
 * Kind 0 sizes the feedback detail toolbar and lifts its bottom button. Any other kind moves the
 * splash skip button down and pads the bottom of the splash container. The two offsets are base
 * sizes that inset values are added to, and their role differs per branch. The insets are returned
 * unchanged.
 */
package app.ui.callbacks

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.OnApplyWindowInsetsListener
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.ui.activity.FeedbackDetailActivity
import com.talvatro.tianju.ui.activity.SplashActivity
import kotlin.math.max

class InsetsApplier
    (
    private val activity: BaseActivity,
    private val firstOffset: Int,
    private val secondOffset: Int,
    private val kind: Int,
) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(
        v: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        when (kind) {
            0 -> {
                // Kind 0 needs a FeedbackDetailActivity, and any other activity fails this cast.
                val feedbackActivity = activity as FeedbackDetailActivity
                val impl = insets
                val statusBars = impl.getInsets(1)
                val navigationBars = impl.getInsets(2)
                val toolbar = feedbackActivity.binding.toolbar
                val layoutParams = toolbar.layoutParams as ViewGroup.LayoutParams
                // The toolbar height is its base height plus the status-bar inset, so firstOffset
                // 56 with a top inset of 24 gives 80.
                layoutParams.height = firstOffset + statusBars.top
                toolbar.layoutParams = layoutParams
                // The status-bar height becomes top padding so the toolbar content sits below it.
                feedbackActivity.binding.toolbar.setPadding(
                    feedbackActivity.binding.toolbar.paddingLeft,
                    statusBars.top,
                    feedbackActivity.binding.toolbar.paddingRight,
                    0,
                )
                val button = feedbackActivity.binding.bottomButton
                val buttonParams = button.layoutParams as ConstraintLayout.LayoutParams
                // The button's margin is its base plus the navigation-bar inset, so 16 plus 48
                // gives 64.
                buttonParams.bottomMargin = secondOffset + navigationBars.bottom
                button.layoutParams = buttonParams
            }
            else -> {
                val splashActivity = activity as SplashActivity
                val systemBars = insets.getInsets(7)
                val skipView = splashActivity.splashLayoutBinding.skipButton as TextView
                val skipParams = skipView.layoutParams as ConstraintLayout.LayoutParams
                skipParams.topMargin = systemBars.top + secondOffset
                skipView.layoutParams = skipParams
                val root = splashActivity.splashLayoutBinding.container as ConstraintLayout
                root.setPadding(
                    (splashActivity.splashLayoutBinding.container as ConstraintLayout).paddingLeft,
                    (splashActivity.splashLayoutBinding.container as ConstraintLayout).paddingTop,
                    (splashActivity.splashLayoutBinding.container as ConstraintLayout).paddingRight,
                    max(systemBars.bottom, firstOffset),
                )
            }
        }
        return insets
    }
}
