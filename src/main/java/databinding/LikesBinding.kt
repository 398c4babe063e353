/*
 * Wraps the likes layout as a root with a back button and a nested LikesContent group. This group
 * holds the tab row, its three tabs, the indicator, the swipe-refresh and the list. The bind
 * method fills both levels from one tree, and every id is searched from the outer root, including
 * the content group's children. The inflate method creates the tree and then calls bind.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/**
 * Views of the "my likes" screen (layout likes): the back button and the likes content with its
 * three content-type tabs (all, manju, audio drama), the indicator under the selected tab, and the
 * list in its swipe-refresh.
 */
class LikesBinding(
    private val rootView: ConstraintLayout,
    val backButton: ImageView,
    val likesContent: LikesContent,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    /**
     * A second name for the private root; it returns the same instance as getRoot.
     */
    val clRoot: ConstraintLayout get() = rootView

    /** The liked series list with its tabs. */
    class LikesContent(
        private val rootView: FrameLayout,
        val tabRow: LinearLayout,
        val tabAll: TextView,
        val tabManju: TextView,
        val tabBroadcast: TextView,
        val indicator: View,
        val swipeRefresh: SwipeRefreshLayout,
        val recyclerView: RecyclerView,
    ) : ViewBinding {
        /**
         * Its root is the FrameLayout that bind finds at likes_content, not the outer
         * ConstraintLayout.
         */
        override fun getRoot(): FrameLayout = rootView
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): LikesBinding {
            // Inflated detached and added by hand only when attachToParent is true and parent is
            // not null.
            val view = inflater.inflate(R.layout.likes, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): LikesBinding {
            // T is inferred from the constructor parameter each call fills. A view of another type
            // at that id fails with ClassCastException where it is passed. An absent id throws
            // NullPointerException naming its resource.
            fun <T : View> find(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // Arguments are looked up in order, so the first absent id stops the build. The root
            // must be a ConstraintLayout.
            return LikesBinding(
                view as ConstraintLayout,
                find(R.id.back_button),
                LikesContent(
                    find(R.id.likes_content),
                    find(R.id.tab_row),
                    find(R.id.tab_all),
                    find(R.id.tab_manju),
                    find(R.id.tab_broadcast),
                    find(R.id.indicator),
                    find(R.id.swipe_refresh),
                    find(R.id.recycler_view),
                ),
            )
        }
    }
}
