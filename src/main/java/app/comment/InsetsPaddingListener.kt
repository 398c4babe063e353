/*
 * Pads three views of the landscape player to the window insets each time insets are dispatched.
 * The insets are returned unchanged. The first view gets the bar insets on its left, top and
 * right. The second gets paddingDp on every side. The third gets the side and bottom insets plus
 * dimension resources, with a fixed top padding.
 */
package app.comment

import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.insets.InsetsApplyListener
import app.insets.WindowInsetsWrapper
import com.talvatro.tianju.ui.recommendlist.LandscapeVideoPlayerActivity

/**
 * Listener for window insets applied to the landscape/fullscreen player activity.
 */
class InsetsPaddingListener(
    val activity: KeyEvent.Callback,
    val paddingDp: Int,
) : InsetsApplyListener {

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsWrapper): WindowInsetsWrapper {
        // The cast requires the callback to be a LandscapeVideoPlayerActivity; any other type
        // throws ClassCastException.
        val player = activity as LandscapeVideoPlayerActivity
        // system bars
        val systemBars = insets.impl.getInsets(7)

        with(player) {
            (binding.e as FrameLayout).setPadding(systemBars.left, systemBars.top, systemBars.right, 0)
            (binding.g as ImageView).setPadding(paddingDp, paddingDp, paddingDp, paddingDp)
            (binding.c as ConstraintLayout).setPadding(
                systemBars.left + resources.getDimensionPixelSize(2131099853),
                resources.getDimensionPixelSize(2131099820),
                systemBars.right + resources.getDimensionPixelSize(2131099853),
                systemBars.bottom + resources.getDimensionPixelSize(2131099853),
            )
        }

        return insets
    }
}
