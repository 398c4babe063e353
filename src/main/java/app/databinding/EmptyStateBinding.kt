package app.databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * A page that is one list: the root (the list itself, or the gesture layout around it) and the
 * list. [variant] is the number the page passes first: 22 the content list, 23 the ranking list.
 */
class EmptyStateBinding(
    val variant: Int,
    private val rootView: View,
    val recyclerView: RecyclerView,
) : ViewBinding {

    override fun getRoot(): View = rootView

    val rvList: RecyclerView get() = recyclerView
}
