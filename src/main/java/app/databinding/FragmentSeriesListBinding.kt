/*
 * Builds the series list page's binding: inflate creates the view tree and passes it to bind. bind
 * needs only the list by id, since the root itself is taken as the refresh layout.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/**
 * Views of a series list page (layout fragment_series_list): the list inside its swipe-refresh,
 * which is the root.
 */
class FragmentSeriesListBinding(
    private val rootView: SwipeRefreshLayout,
    val recyclerView: RecyclerView,
) : ViewBinding {

    override fun getRoot(): SwipeRefreshLayout = rootView

    /**
     * Another name for the root, typed as the refresh layout.
     */
    val refreshLayout: SwipeRefreshLayout get() = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): FragmentSeriesListBinding {
            val view = inflater.inflate(R.layout.fragment_series_list, parent, false)
            // Adds the view only when asked and when a parent exists; the inflation above never
            // attaches it.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): FragmentSeriesListBinding {
            fun missing(id: Int): Nothing =
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view) ?: missing(R.id.recycler_view)
            // The cast throws if the layout's root is not a SwipeRefreshLayout.
            return FragmentSeriesListBinding(view as SwipeRefreshLayout, recyclerView)
        }
    }
}
