package app.databinding

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding

/**
 * Views of the coin-card records screen (layout activity_coin_card_records): the back row, the
 * record list in its swipe-refresh and the toolbar header. CoinCardRecordsActivity looks the views
 * up and builds it.
 */
class ActivityCoinCardRecordsBinding(
    private val rootView: ConstraintLayout,
    val btnBack: TextView,
    val contentView: ConstraintLayout,
    val recyclerView: RecyclerView,
    val refreshLayout: SwipeRefreshLayout,
    val toolbar: ConstraintLayout,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView
}
