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
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.talvatro.tianju.ui.recommendlist.LandscapeVideoPlayerActivity

/**
 * Listener for window insets applied to the landscape/fullscreen player activity.
 */
class InsetsPaddingListener(
    val activity: KeyEvent.Callback,
    val paddingDp: Int,
) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // The cast requires the callback to be a LandscapeVideoPlayerActivity; any other type
        // throws ClassCastException.
        val player = activity as LandscapeVideoPlayerActivity
        // system bars
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        with(player) {
            (binding.clTopBar as FrameLayout).setPadding(systemBars.left, systemBars.top, systemBars.right, 0)
            (binding.ivBack as ImageView).setPadding(paddingDp, paddingDp, paddingDp, paddingDp)
            (binding.clBottomBar as ConstraintLayout).setPadding(
                systemBars.left + resources.getDimensionPixelSize(2131099853),
                resources.getDimensionPixelSize(2131099820),
                systemBars.right + resources.getDimensionPixelSize(2131099853),
                systemBars.bottom + resources.getDimensionPixelSize(2131099853),
            )
        }

        return insets
    }
}
