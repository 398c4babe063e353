/*
 * Binds the exclusive tab, whose layout root is itself the SwipeRefreshLayout. inflate creates the
 * layout and bind finds the grid by id, throwing when it is absent.
 */
package com.talvatro.tianju.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/**
 * Views of the exclusive home tab (layout fragment_home_exclusive): the series grid inside its
 * swipe-refresh, which is the root.
 */
class FragmentHomeExclusiveBinding(
    private val rootView: SwipeRefreshLayout,
    val recyclerView: RecyclerView,
) : ViewBinding {

    override fun getRoot(): SwipeRefreshLayout = rootView

    /**
     * Returns the same object as getRoot, because the refresh layout has no separate view to find.
     */
    val refreshLayout: SwipeRefreshLayout get() = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): FragmentHomeExclusiveBinding {
            val view = inflater.inflate(R.layout.fragment_home_exclusive, parent, false)
            // Adds the view only when attachToParent is true and parent is non-null; otherwise the
            // caller attaches it.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): FragmentHomeExclusiveBinding {
            // Returns Nothing, so the elvis below either yields the view or throws a
            // NullPointerException naming the id.
            fun missing(id: Int): Nothing =
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view) ?: missing(R.id.recycler_view)
            // Throws ClassCastException if the layout root is not a SwipeRefreshLayout.
            return FragmentHomeExclusiveBinding(view as SwipeRefreshLayout, recyclerView)
        }
    }
}
