package app.databinding

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * Views of the series details list (layout series_details_layout): the list and the toolbar.
 * [variant] is the number the screen passes last; the screen reads the list and toolbar as its
 * second and third views.
 */
class SeriesDetailsLayoutBinding(
    private val rootView: ConstraintLayout,
    val rvList: RecyclerView,
    val toolbar: Toolbar,
    val variant: Int,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    val second: RecyclerView get() = rvList
    val third: Toolbar get() = toolbar
}
