/*
 * Builds the new drama release screen's binding. inflate creates the view tree and hands it to
 * bind. bind resolves each child by id and passes them to the constructor in parameter order, and
 * it throws when the layout lacks an id.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/**
 * Views of the new drama release screen (layout activity_new_drama_release): the header image and
 * toolbar, the column's three icons (normal, pressed and active, which the screen calls imageView,
 * refreshLayout and iconView), its title and subtitle, and the series list.
 */
class ActivityNewDramaReleaseBinding(
    private val rootView: ConstraintLayout,
    val ivTop: ImageView,
    val toolbar: Toolbar,
    val imageView: ImageView,
    val refreshLayout: ImageView,
    val iconView: ImageView,
    val titleText: TextView,
    val tvSubtitle: TextView,
    val recyclerView: RecyclerView,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    /**
     * The root again, under the name the screen uses for its content layout.
     */
    val contentView: ConstraintLayout get() = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ActivityNewDramaReleaseBinding {
            // Attach is false here, so a non-null parent only supplies layout params; the next
            // line adds the view itself, and skips it when the parent is null.
            val view = inflater.inflate(R.layout.activity_new_drama_release, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): ActivityNewDramaReleaseBinding {
            // Throws with the id's resource name instead of returning null, so no field of the
            // binding is ever null.
            fun <T : View> find(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // A root that is not a ConstraintLayout fails the cast; the arguments are positional,
            // so the ids must stay in constructor order.
            return ActivityNewDramaReleaseBinding(
                view as ConstraintLayout, find(R.id.iv_top), find(R.id.toolbar), find(R.id.iv_column_icon),
                find(R.id.iv_column_icon_click), find(R.id.iv_column_icon_active), find(R.id.title_text),
                find(R.id.tv_subtitle), find(R.id.recycler_view),
            )
        }
    }
}
