package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/**
 * Views of the "my following" screen (layout activity_my_following): the back button and the list
 * of followed accounts in its swipe-refresh.
 */
class ActivityMyFollowingBinding(
    private val rootView: ConstraintLayout,
    val backButton: ImageView,
    val swipeRefresh: SwipeRefreshLayout,
    val recyclerView: RecyclerView,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    val clRoot: ConstraintLayout get() = rootView
    val swipeRefreshLayout: SwipeRefreshLayout get() = swipeRefresh

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ActivityMyFollowingBinding {
            val view = inflater.inflate(R.layout.activity_my_following, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): ActivityMyFollowingBinding {
            fun <T : View> find(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return ActivityMyFollowingBinding(view as ConstraintLayout, find(R.id.back_button), find(R.id.swipe_refresh), find(R.id.recycler_view))
        }
    }
}
