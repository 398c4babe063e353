/*
 * Binds payment channel rows and marks one as selected by comparing each holder's position with
 * selectedPosition. Changing selectedPosition redraws nothing by itself; a row changes only when
 * it is bound again.
 */
package app.series.ui

import androidx.core.content.ContextCompat
import adapter.ItemAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.PaymentChannelBean

class PaymentChannelAdapter(layoutId: Int, data: MutableList<Any>?) :ItemAdapter(layoutId, data) {

    var selectedPosition: Int = 0

    override fun convert(holder: BaseViewHolder, item: Any) {
        val data = item  as PaymentChannelBean
        // The default of 0 selects the first row. With selectedPosition 2, only the third row gets
        // the selected background and isSelected true.
        val isSelected = holder.bindingAdapterPosition == selectedPosition
        val backgroundRes = if (isSelected) R.drawable.item_recharge_resources_selected else R.drawable.item_recharge_resources_normal
        // Both branches set a drawable, so a recycled holder never keeps the previous row's
        // background.
        holder.itemView.background = ContextCompat.getDrawable(holder.itemView.context, backgroundRes)
        holder.itemView.isSelected = isSelected

        holder.setText(R.id.tv_payway, data.channelName)
        holder.setTextColor(R.id.tv_payway, ContextCompat.getColor(holder.itemView.context, R.color.red_f))
        holder.setText(R.id.tv_fee, data.remark)
    }
}
