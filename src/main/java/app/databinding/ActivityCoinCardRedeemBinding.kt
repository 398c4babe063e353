package app.databinding

import android.view.LayoutInflater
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
 * and customer-service controls, the coin balance (priceText, and countText in words), the card
 * number input (bodyIcon) and its redeem button (timeText), and the latest redeem records with
 * their link to all records and their empty state.
 */
class ActivityCoinCardRedeemBinding(
    val container: ConstraintLayout,
    val toolbar: ConstraintLayout,
    val ivBack: ImageView,
    val tvService: TextView,
    val scrollView: NestedScrollView,
    val priceText: TextView,
    val countText: TextView,
    val bodyIcon: AppCompatEditText,
    val timeText: TextView,
    val btnMoreRecords: TextView,
    val recordsList: RecyclerView,
    val emptyView: LayoutEmptyBinding,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = container

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityCoinCardRedeemBinding {
            val root = inflater.inflate(R.layout.activity_coin_card_redeem, null, false) as ConstraintLayout
            return ActivityCoinCardRedeemBinding(
                root,
                root.findViewById(R.id.toolbar),
                root.findViewById(R.id.iv_back),
                root.findViewById(R.id.tv_service),
                root.findViewById(R.id.scroll_view),
                root.findViewById(R.id.price_text),
                root.findViewById(R.id.count_text),
                root.findViewById(R.id.body_icon),
                root.findViewById(R.id.time_text),
                root.findViewById(R.id.btn_more_records),
                root.findViewById(R.id.records_list),
                LayoutEmptyBinding.bind(root.findViewById(R.id.empty_view)),
            )
        }
    }
}
