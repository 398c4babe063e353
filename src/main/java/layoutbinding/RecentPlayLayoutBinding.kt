package layoutbinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.ui.view.BackdropBlurView

/**
 * Views of the recent-play card (layout recent_play_layout): blur backdrop, cover, close button,
 * series name, episode and progress.
 */
class RecentPlayLayoutBinding(
    private val rootView: ConstraintLayout,
    val blurView: BackdropBlurView,
    val ivRecentCover: ImageView,
    val ivRecentClose: ImageView,
    val tvRecentName: TextView,
    val tvRecentEpisode: TextView,
    val tvRecentProgress: TextView,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView
}
