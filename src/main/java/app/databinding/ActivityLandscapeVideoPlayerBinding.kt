package app.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * Views of the landscape player (layout activity_landscape_video_player): bottom bar with the
 * seek bar and the current and total times, top bar with the back and rotate-exit buttons, and
 * the player container. [variant] is the number the screen passes last.
 */
class ActivityLandscapeVideoPlayerBinding(
    private val rootView: ConstraintLayout,
    val clBottomBar: ConstraintLayout,
    val clRoot: ConstraintLayout,
    val clTopBar: FrameLayout,
    val flPlayerContainer: FrameLayout,
    val ivBack: ImageView,
    val sbProgress: AppCompatSeekBar,
    val ibRotateExit: View,
    val tvCurrent: TextView,
    val tvTotal: TextView,
    val variant: Int,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView
}
