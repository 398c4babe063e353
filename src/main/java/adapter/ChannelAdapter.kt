package adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.PaymentChannelBean

/**
 * The payment channels of one currency in the recharge pay dialog, one of them chosen
 * (selectedPosition): each row shows the channel's name and its remark, the chosen one on the
 * selected background.
 */
class ChannelAdapter : BaseQuickAdapter<PaymentChannelBean, BaseViewHolder>(R.layout.item_payment_channel) {

    /** The row of the chosen channel; moving it redraws the old and the new row. */
    var selectedPosition: Int = 0
        set(value) {
            val old = field
            field = value
            if (old != value) {
                if (old in data.indices) notifyItemChanged(old)
                if (value in data.indices) notifyItemChanged(value)
            }
        }

    /** The channels listed; setting them replaces the list. */
    var items: List<PaymentChannelBean>
        get() = data
        set(value) = setList(value)

    override fun convert(holder: BaseViewHolder, item: PaymentChannelBean) {
        holder.setText(R.id.tv_payway, item.channelName)
        holder.setText(R.id.tv_fee, item.remark.orEmpty())
        val selected = holder.bindingAdapterPosition == selectedPosition
        holder.itemView.isSelected = selected
        holder.itemView.background =
            if (selected) ContextCompat.getDrawable(context, R.drawable.item_background_selected) else null
    }
}
