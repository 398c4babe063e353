package app.databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/**
 * Views of the coin card redeem screen (layout activity_coin_card_redeem): the toolbar with back
 * and help, the coin balance and its count line, the card number field, the redeem button, the
 * last redemptions with their empty state and the link to all of them. The screen's handlers read
 * the balance as priceText, the count as countText, the field as bodyIcon and the redeem button as
 * timeText.
 */
class ActivityCoinCardRedeemBinding(
    private val rootView: ConstraintLayout,
    val toolbar: ConstraintLayout,
    val ivBack: ImageView,
    val tvService: TextView,
    val scrollView: NestedScrollView,
    val priceText: TextView,
    val countText: TextView,
    val bodyIcon: AppCompatEditText,
    val timeText: TextView,
    val recordsList: RecyclerView,
    val emptyView: EmptyView,
    val btnMoreRecords: TextView,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    /** The records' empty state with its refresh button. */
    class EmptyView(private val rootView: FrameLayout, val btnRefresh: TextView) : ViewBinding {
        override fun getRoot(): FrameLayout = rootView
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityCoinCardRedeemBinding {
            val root = inflater.inflate(R.layout.activity_coin_card_redeem, null, false) as ConstraintLayout
            return ActivityCoinCardRedeemBinding(
                root,
                root.findViewById(R.id.toolbar),
                root.findViewById(R.id.iv_back),
                root.findViewById(R.id.tv_service),
                root.findViewById(R.id.scroll_view),
                root.findViewById(R.id.tv_coin_balance),
                root.findViewById(R.id.tv_coin_count),
                root.findViewById(R.id.et_card_no),
                root.findViewById(R.id.tv_redeem),
                root.findViewById(R.id.rv_records),
                EmptyView(root.findViewById(R.id.fl_records_empty), root.findViewById(R.id.tv_records_refresh)),
                root.findViewById(R.id.tv_more_records),
            )
        }
    }
}
