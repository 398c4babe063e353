/*
 * Wraps the weekly update layout's root and its three required views. The inflate method creates
 * the view tree and passes it to bind, which finds each view by id and fails if one is absent, so
 * a binding exists only with every field set.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/**
 * Views of the weekly update screen (layout activity_week_update): toolbar, the strip of dates and
 * the list of the chosen day's updates.
 */
class ActivityWeekUpdateBinding(
    private val rootView: ConstraintLayout,
    val toolbar: Toolbar,
    val rvDates: RecyclerView,
    val recyclerView: RecyclerView,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ActivityWeekUpdateBinding {
            // The view is inflated detached; it is added to the parent only when attachToParent is
            // true and a parent exists, and a null parent with true adds nothing.
            val view = inflater.inflate(R.layout.activity_week_update, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): ActivityWeekUpdateBinding {
            // Returning Nothing lets each lookup below end in a non-null type, and the error names
            // the absent id's resource.
            fun missing(id: Int): Nothing =
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            val toolbar = view.findViewById<Toolbar>(R.id.toolbar) ?: missing(R.id.toolbar)
            val rvDates = view.findViewById<RecyclerView>(R.id.rv_dates) ?: missing(R.id.rv_dates)
            val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view) ?: missing(R.id.recycler_view)
            // The inflated root must be a ConstraintLayout, or the cast throws ClassCastException.
            return ActivityWeekUpdateBinding(view as ConstraintLayout, toolbar, rvDates, recyclerView)
        }
    }
}
