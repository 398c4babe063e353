package app.home

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.ui.view.HomePagerGestureLayout

/**
 * Views of the featured home page (layout fragment_home_episode): the gesture root, the section
 * list and its swipe-refresh container.
 */
class FragmentHomeEpisodeBinding(
    private val rootView: HomePagerGestureLayout,
    val list: RecyclerView,
    val swipeRefresh: SwipeRefreshLayout,
) : ViewBinding {

    override fun getRoot(): HomePagerGestureLayout = rootView
}
