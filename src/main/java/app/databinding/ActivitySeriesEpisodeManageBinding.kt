package app.databinding

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.AppBarLayout

/**
 * Views of the series episode management screen (layout activity_series_episode_manage): the app
 * bar with its toolbar and title, the cover, the three filter tabs (all, playable, unplayable)
 * with their marks, the episode list in its swipe-refresh, and three more texts.
 */
class ActivitySeriesEpisodeManageBinding(
    private val rootView: CoordinatorLayout,
    val appBarLayout: AppBarLayout,
    val coordinatorLayout: CoordinatorLayout,
    val ivCover: ImageView,
    val ivAll: ImageView,
    val ivPlayable: ImageView,
    val ivUnplayable: ImageView,
    val recyclerView: RecyclerView,
    val refreshLayout: SwipeRefreshLayout,
    val tvAll: TextView,
    val tvPlayable: TextView,
    val tvUnplayable: TextView,
    val toolbar: Toolbar,
    val textView4: TextView,
    val textView5: TextView,
    val textView6: TextView,
    val tvTitle: TextView,
) : ViewBinding {

    override fun getRoot(): CoordinatorLayout = rootView
}
