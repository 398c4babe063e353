package app.databinding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding

/**
 * Views of the points flow screen (layout activity_points_flow_detail): the header image, the
 * record list in its swipe-refresh, the income and expense tabs with their indicator, the toolbar
 * and the points balance. PointsFlowDetailActivity looks the views up and builds it.
 */
class ActivityPointsFlowDetailBinding(
    private val rootView: ConstraintLayout,
    val contentView: ConstraintLayout,
    val ivTop: ImageView,
    val recyclerView: RecyclerView,
    val swipeRefresh: SwipeRefreshLayout,
    val tabExpense: TextView,
    val tabIncome: TextView,
    val tabIndicator: LinearLayout,
    val toolbar: Toolbar,
    val pointsBalance: TextView,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView
}
