/*
 * Binds the tabbed page layout: inflate creates view_pager_fragment and hands it to bind. bind
 * finds all seven child views by id, throws a NullPointerException naming the first one missing,
 * and then casts the root to ConstraintLayout. clRoot is a second getter for the root that getRoot
 * returns.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.talvatro.tianju.R

/**
 * Views of a tabbed list page (layout view_pager_fragment): the title, the edit and delete
 * buttons, the tab layout in its host frame with the icon that marks the selected tab, and the
 * pager of tab pages.
 */
class ViewPagerFragmentBinding(
    private val rootView: ConstraintLayout,
    val tvTitle: TextView,
    val tvEdit: TextView,
    val tvDelete: TextView,
    val flTabLayoutHost: FrameLayout,
    val tabLayout: TabLayout,
    val tabIndicatorIcon: ImageView,
    val viewPager: ViewPager2,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    val clRoot: ConstraintLayout get() = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ViewPagerFragmentBinding {
            // parent serves only to build the root's layout params; the next line attaches the
            // view when asked.
            val view = inflater.inflate(R.layout.view_pager_fragment, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): ViewPagerFragmentBinding {
            // getResourceName turns the numeric id into its name, so the error says which view the
            // layout lacks.
            fun missing(id: Int): Nothing =
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            val tvTitle = view.findViewById<TextView>(R.id.tv_title) ?: missing(R.id.tv_title)
            val tvEdit = view.findViewById<TextView>(R.id.tv_edit) ?: missing(R.id.tv_edit)
            val tvDelete = view.findViewById<TextView>(R.id.tv_delete) ?: missing(R.id.tv_delete)
            val flTabLayoutHost = view.findViewById<FrameLayout>(R.id.fl_tab_layout_host) ?: missing(R.id.fl_tab_layout_host)
            // findViewById searches the whole subtree, so the tab layout is found whether or not
            // it sits inside fl_tab_layout_host.
            val tabLayout = view.findViewById<TabLayout>(R.id.tab_layout) ?: missing(R.id.tab_layout)
            val tabIndicatorIcon = view.findViewById<ImageView>(R.id.tab_indicator_icon) ?: missing(R.id.tab_indicator_icon)
            val viewPager = view.findViewById<ViewPager2>(R.id.view_pager) ?: missing(R.id.view_pager)
            // A root of another type fails this cast with ClassCastException, but only after every
            // child lookup has passed.
            return ViewPagerFragmentBinding(view as ConstraintLayout, tvTitle, tvEdit, tvDelete, flTabLayoutHost, tabLayout, tabIndicatorIcon, viewPager)
        }
    }
}
