/*
 * Gives screens typed access to an inflated paged_list layout: its swipe-refresh root and the list
 * inside it. inflate always inflates detached and attaches the view only when asked, then passes
 * it to bind, which finds the list or fails with the id's resource name.
 */
package h4

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/**
 * Views of a paged list page (layout paged_list): the list inside its swipe-refresh, which is the
 * root.
 */
class PagedListBinding(
    private val rootView: SwipeRefreshLayout,
    val recyclerView: RecyclerView,
) : ViewBinding {

    override fun getRoot(): SwipeRefreshLayout = rootView

    val swipeRefresh: SwipeRefreshLayout get() = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): PagedListBinding {
            // Inflating with false and adding the view by hand means attachToParent with a null
            // parent just returns a detached view.
            val view = inflater.inflate(R.layout.paged_list, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): PagedListBinding {
            fun missing(id: Int): Nothing =
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view) ?: missing(R.id.recycler_view)
            return PagedListBinding(view as SwipeRefreshLayout, recyclerView)
        }
    }
}
