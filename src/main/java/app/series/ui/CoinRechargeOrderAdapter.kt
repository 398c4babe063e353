/*
 * Binds one coin recharge order row. It maps the numeric order status to a string resource,
 * chooses which timestamp to show, and fills the payment way, goods and order number rows, each
 * from a fallback chain. Labeled rows go through setLabeledText, which colors only the label
 * prefix gray. The order number row is hidden when no usable identifier exists. LoadMoreModule
 * mixes in the list library's load-more support.
 */
package app.series.ui

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import adapter.ItemAdapter
import app.cover.AppUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CoinRechargeOrderBean

class CoinRechargeOrderAdapter constructor(
    layoutId: Int,
    data: MutableList<Any>?
) : ItemAdapter(layoutId, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: Any) {
        // This is an unchecked cast, so any item that is not a CoinRechargeOrderBean throws
        // ClassCastException.
        val data = item as CoinRechargeOrderBean
        val ctx = context

        // Codes 0 through 7 each map to their own string. Any other value, including a negative
        // one, shows the unknown-status text.
        val statusText = ctx.getString(
            when (data.orderStatus) {
                0 -> R.string.order_status_pending_payment
                1 -> R.string.order_status_paid
                2 -> R.string.order_status_success
                3 -> R.string.order_status_processing
                4 -> R.string.order_status_failed
                5 -> R.string.order_status_cancelled
                6 -> R.string.order_status_expired
                7 -> R.string.order_status_refunded
                else -> R.string.order_status_unknown
            }
        )
        holder.setText(R.id.tv_status, statusText)

        // 已支付且有支付时间时显示支付时间，否则显示创建时间
        val timeStr = if (data.orderStatus == 1 && !data.payTime.isNullOrBlank()) data.payTime
        else data.createTime
        // orEmpty turns a null createTime into "", so formatTime always receives a String. The
        // payTime branch is only taken when payTime is non-blank.
        holder.setText(R.id.tv_payTime, AppUtils.formatTime(timeStr.orEmpty()))

        // A non-blank channelName wins, then a non-blank payType, then default_value. For example,
        // channelName "" with payType "card" shows "card".
        setLabeledText(
            view = holder.getView(R.id.tv_pay_way),
            label = ctx.getString(R.string.pay_way),
            value = data.channelName?.takeIf { it.isNotBlank() }
                ?: data.payType?.takeIf { it.isNotBlank() }
                ?: ctx.getString(R.string.default_value)
        )

        setLabeledText(
            view = holder.getView(R.id.tv_goods),
            label = ctx.getString(R.string.goods),
            value = data.productName?.takeIf { it.isNotBlank() }
                ?: data.remark?.takeIf { it.isNotBlank() }
                ?: ctx.getString(R.string.default_value)
        )

        val orderNo = data.orderNo.orEmpty()
        val ptId = data.paymentTransactionId.orEmpty()
        // The order of checks is orderNo, then paymentTransactionId, then a positive orderId. With
        // both strings blank and orderId 0, the result is "" and the row is hidden.
        val displayOrderNo = when {
            orderNo.isNotBlank() -> orderNo
            ptId.isNotBlank() -> ptId
            data.orderId > 0 -> data.orderId.toString()
            else -> ""
        }
        val txField = holder.getView<TextView>(R.id.tv_order_number)
        if (displayOrderNo.isBlank()) {
            txField.visibility = View.GONE
        } else {
            // Visibility is set in both branches because holders are recycled. A row hidden for
            // one order must be shown again for the next.
            txField.visibility = View.VISIBLE
            setLabeledText(
                view = txField,
                label = ctx.getString(R.string.order_no),
                value = displayOrderNo
            )
        }
    }

    fun setLabeledText(view: TextView, label: String, value: String) {
        // Two spaces separate label and value. The span covers index 0 up to label.length, so for
        // the label "Goods" only its 5 characters turn gray. The value keeps the TextView's own
        // color.
        val text = "$label  $value"
        val spannable = SpannableString(text)
        val color = ContextCompat.getColor(context, R.color.gray_63)
        spannable.setSpan(
            ForegroundColorSpan(color),
            0,
            label.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        view.text = spannable
    }
}
