/*
 * Holds the two required views of the drama list layout under its ConstraintLayout root. inflate
 * always inflates the layout without attaching it, attaches it afterwards only when asked, and
 * then hands the view to bind. bind looks up both views by id and throws a NullPointerException
 * that names the first missing id.
 */
package x6

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.talvatro.tianju.R

/**
 * Views of the drama list screen (layout activity_main): the list and the floating back button.
 */
class ActivityMainBinding(
    private val rootView: ConstraintLayout,
    val rvList: RecyclerView,
    val ivback: FloatingActionButton,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    /** The back button, as the drama list screen reads it. */
    val second: FloatingActionButton get() = ivback

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ActivityMainBinding {
            // Passing false makes inflate return the layout's own root rather than the parent,
            // which bind needs for its cast.
            val view = inflater.inflate(R.layout.activity_main, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): ActivityMainBinding {
            // Declared to return Nothing, so each elvis fallback below leaves a non-null view
            // type.
            fun missing(id: Int): Nothing =
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            val rvList = view.findViewById<RecyclerView>(R.id.rv_list) ?: missing(R.id.rv_list)
            val ivback = view.findViewById<FloatingActionButton>(R.id.ivback) ?: missing(R.id.ivback)
            // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
            return ActivityMainBinding(view as ConstraintLayout, rvList, ivback)
        }
    }
}
