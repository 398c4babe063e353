package bindings

import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.ui.view.HomePagerGestureLayout

/**
 * Views of a refreshable list page with a loading indicator (layout list_state): the gesture
 * root, the progress bar, the list and its swipe-refresh container.
 */
class ListStateBinding(
    private val rootView: HomePagerGestureLayout,
    val progress: ProgressBar,
    val recyclerView: RecyclerView,
    val swipeRefresh: SwipeRefreshLayout,
) : ViewBinding {

    override fun getRoot(): HomePagerGestureLayout = rootView
}
