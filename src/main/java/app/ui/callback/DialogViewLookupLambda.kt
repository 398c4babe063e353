/*
 * Serves the pay dialog's no-argument callbacks by index. Most indexes return a view found in the
 * dialog. One index builds a two-column grid layout manager, and two indexes run side effects and
 * return Unit.
 */
package app.ui.callback

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.popup.CoinRechargePayDialog
import kotlin.jvm.internal.Lambda

/**
 * 支付弹窗的无参回调：按 index 查找视图、创建布局管理器或执行回调。
 */
class DialogViewLookupLambda(private val dialog: CoinRechargePayDialog, private val index: Int) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        // Any index outside 0 to 12, including a negative one, returns the submit button.
        return when (index) {
            0 -> dialog.findViewById<TextView>(R.id.dialog_title)
            // Each call creates a new manager, so two RecyclerViews never share one instance.
            1 -> GridLayoutManager(dialog.context, 2)
            2 -> dialog.findViewById<ImageView>(R.id.close_button)
            3 -> dialog.findViewById<LinearLayout>(R.id.select_currency)
            4 -> dialog.findViewById<View>(R.id.currency_bg)
            5 -> dialog.findViewById<RecyclerView>(R.id.rv_payment_groups)
            6 -> {
                // Clearing this reference lets the country-selection click in
                // PayDialogClickListener open a new country popup, because it refuses while one is
                // set.
                dialog.countryDialog = null
                Unit
            }
            7 -> {
                // When no completion callback is set, nothing runs and Unit is still returned.
                dialog.onPaymentCompleted?.invoke()
                Unit
            }
            8 -> dialog.findViewById<TextView>(R.id.tv_coin_amount)
            9 -> dialog.findViewById<TextView>(R.id.tv_coin_price)
            10 -> dialog.findViewById<TextView>(R.id.tv_currency)
            11 -> dialog.findViewById<TextView>(R.id.tv_checked_tips)
            12 -> dialog.findViewById<TextView>(R.id.currency_amount)
            else -> dialog.findViewById<TextView>(R.id.submit_button)
        }
    }
}
