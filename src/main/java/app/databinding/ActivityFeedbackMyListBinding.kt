package app.databinding

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding

/**
 * Views of the "my feedback" list (layout activity_feedback_my_list): three status tabs (all,
 * second, third) each with its indicator, the list in its swipe-refresh, toolbar and action text.
 * The screen reads some of them under other names, kept below as the same views.
 */
class ActivityFeedbackMyListBinding(
    private val rootView: ConstraintLayout,
    val clRoot: ConstraintLayout,
    val indicatorAll: View,
    val indicatorSecond: View,
    val indicatorThird: View,
    val recyclerView: RecyclerView,
    val swipeRefreshLayout: SwipeRefreshLayout,
    val tabAll: TextView,
    val tabSecond: TextView,
    val tabThird: TextView,
    val toolbar: Toolbar,
    val tvAction: TextView,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    val tabContainer: RecyclerView get() = recyclerView
    val StatefulLayout1: SwipeRefreshLayout get() = swipeRefreshLayout
    val StatefulLayout2: TextView get() = tabAll
    val StatefulLayout4: TextView get() = tabSecond
    val StatefulLayout3: TextView get() = tabThird
    val StaticLayout: View get() = indicatorAll
    val StatusLayout: View get() = indicatorSecond
    val StatefulLayout7: View get() = indicatorThird
}
