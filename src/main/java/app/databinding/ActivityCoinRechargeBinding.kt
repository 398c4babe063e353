package app.databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/**
 * Views of the coin recharge screen (layout activity_coin_recharge): the toolbar with back and
 * order-list controls, the wallet row (avatar and coin balance), the package list or its empty
 * text, the tips row and the bottom bar with the pay button.
 */
class ActivityCoinRechargeBinding(
    val container: ConstraintLayout,
    val toolbar: ConstraintLayout,
    val ivBack: ImageView,
    val tvOrders: TextView,
    val ivAvatar: ImageView,
    val tvCoinBalance: TextView,
    val rvRecharge: RecyclerView,
    val tvEmpty: TextView,
    val llTips: LinearLayout,
    val tvTips: TextView,
    val bottomContainer: FrameLayout,
    val btnPay: TextView,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = container

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityCoinRechargeBinding {
            val root = inflater.inflate(R.layout.activity_coin_recharge, null, false) as ConstraintLayout
            return ActivityCoinRechargeBinding(
                root,
                root.findViewById(R.id.toolbar),
                root.findViewById(R.id.iv_back),
                root.findViewById(R.id.tv_orders),
                root.findViewById(R.id.iv_avatar),
                root.findViewById(R.id.tv_coin_balance),
                root.findViewById(R.id.rv_recharge),
                root.findViewById(R.id.tv_empty),
                root.findViewById(R.id.ll_tips),
                root.findViewById(R.id.tv_tips),
                root.findViewById(R.id.bottom_container),
                root.findViewById(R.id.btn_pay),
            )
        }
    }
}
