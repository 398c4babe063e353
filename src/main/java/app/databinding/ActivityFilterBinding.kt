package app.databinding

import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * Views of the filter screen (layout activity_filter): the toolbar with its action icon and the
 * result grid. FilterActivity looks the views up and builds it.
 */
class ActivityFilterBinding(
    private val rootView: ConstraintLayout,
    val ivAction: ImageView,
    val recyclerView: RecyclerView,
    val toolbar: Toolbar,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView
}
