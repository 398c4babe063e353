/*
 * Binds the views of the "more dramas" list screen. inflate builds the layout without attaching
 * it, optionally adds it to the parent, then passes it to bind. bind looks up the toolbar, title
 * and list by id and wraps them with the root.
 */
package app.ui2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/** Views of the "more dramas" list screen (layout activity_drama_more): toolbar, title and list. */
class ActivityDramaMoreBinding(
    private val rootView: ConstraintLayout,
    val toolbar: Toolbar,
    val titleView: TextView,
    val recyclerView: RecyclerView,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ActivityDramaMoreBinding {
            // Inflating with attach false returns the layout's own root rather than the parent, so
            // bind gets the right view.
            val view = inflater.inflate(R.layout.activity_drama_more, parent, false)
            // A null parent skips the add even when attachToParent is true.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): ActivityDramaMoreBinding {
            // missing returns Nothing, so each elvis below yields a non-null view or throws,
            // naming the absent id.
            fun missing(id: Int): Nothing =
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            val toolbar = view.findViewById<Toolbar>(R.id.toolbar) ?: missing(R.id.toolbar)
            val titleView = view.findViewById<TextView>(R.id.title_view) ?: missing(R.id.title_view)
            val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view) ?: missing(R.id.recycler_view)
            // The root must be a ConstraintLayout, or this cast throws.
            return ActivityDramaMoreBinding(view as ConstraintLayout, toolbar, titleView, recyclerView)
        }
    }
}
