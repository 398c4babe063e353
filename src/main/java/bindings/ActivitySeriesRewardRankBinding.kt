package bindings

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.holder.ValueHolder

/**
 * Views of the series reward ranking screen (layout activity_series_reward_rank): close button,
 * ranking list, the current user's row (held with its own views), the row's container and the
 * overlay container. variant records which screen built it.
 */
class ActivitySeriesRewardRankBinding(
    private val rootView: ConstraintLayout,
    val closeButton: ImageView,
    val rankList: RecyclerView,
    val mineRow: ValueHolder,
    val rankMineContainer: LinearLayout,
    val overlayContainer: FrameLayout,
    val variant: Int,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView
}
