/*
 * Binds the play records layout: inflate builds it unattached, adds it to parent only when asked,
 * then hands the view to bind, which looks up the required list and uses the root itself as the
 * swipe-refresh.
 */
package bindings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/**
 * Views of the play records page (layout play_records_fragment_layout): the records list inside
 * its swipe-refresh, which is the root.
 */
class PlayRecordsFragmentLayoutBinding(
    private val rootView: SwipeRefreshLayout,
    val recyclerView: RecyclerView,
) : ViewBinding {

    override fun getRoot(): SwipeRefreshLayout = rootView

    val swipeRefresh: SwipeRefreshLayout get() = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): PlayRecordsFragmentLayoutBinding {
            // Inflating with attachToRoot false returns the layout's own root, not parent, which
            // bind needs for its SwipeRefreshLayout cast.
            val view = inflater.inflate(R.layout.play_records_fragment_layout, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): PlayRecordsFragmentLayoutBinding {
            // A missing required view throws, naming its resource.
            fun missing(id: Int): Nothing =
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view) ?: missing(R.id.recycler_view)
            // The cast throws ClassCastException when the given view is not a SwipeRefreshLayout.
            return PlayRecordsFragmentLayoutBinding(view as SwipeRefreshLayout, recyclerView)
        }
    }
}
