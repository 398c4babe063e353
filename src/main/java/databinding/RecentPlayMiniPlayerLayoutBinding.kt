package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.ui.view.BackdropBlurView

/**
 * Views of the recent-play mini player bar (layout recent_play_mini_player_layout): blur backdrop,
 * close button, cover, play button, time and title.
 */
class RecentPlayMiniPlayerLayoutBinding(
    private val rootView: ConstraintLayout,
    val blurView: BackdropBlurView,
    val ivClose: ImageView,
    val ivCover: ImageView,
    val btnPlay: ImageView,
    val tvTime: TextView,
    val tvTitle: TextView,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView
}
