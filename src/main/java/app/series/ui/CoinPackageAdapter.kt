/*
 * Binds coin package rows and gives the row whose adapter position equals selectedPosition the
 * selected background and selected state.
 */
package app.series.ui

import androidx.core.content.ContextCompat
import adapter.ItemAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CoinPackageBean

class CoinPackageAdapter(
    layoutResId: Int,
    data: List<*>?,
) : ItemAdapter(layoutResId, data as MutableList<Any>?) {
    /**
     * Read only while binding, so after changing it the old and new rows must be rebound to
     * repaint; 0 selects the first row.
     */
    var selectedPosition = 0

    override fun convert(holder: BaseViewHolder, o: Any) {
        val data = o as CoinPackageBean
        val isSelected = holder.bindingAdapterPosition == selectedPosition

        holder.itemView.background = ContextCompat.getDrawable(
            holder.itemView.context,
            if (isSelected) R.drawable.shape_select_bg else R.drawable.shape_un_select_bg
        )
        holder.itemView.isSelected = isSelected

        // Prefers the total: with total 0, coin 100 and gift 20 it shows 120, and a result of zero
        // or less shows a dash.
        val chintzNumber = when {
            data.totalCoinAmount > 0 -> data.totalCoinAmount
            else -> data.coinAmount + data.giftCoinAmount
        }
        val ctx = holder.itemView.context
        holder.setText(R.id.tv_chintz, if (chintzNumber > 0) "$chintzNumber" else "—")
        // Only a price that parses as a number above zero is shown with cashMark; "0" or "free"
        // shows the no-package text instead.
        holder.setText(
            R.id.tv_price,
            data.price.trim().toBigDecimalOrNull()?.takeIf { it.signum() == 1 }
                   ?.let { "${data.cashMark} ${data.price}".trim() }
                   ?: ctx.getString(R.string.reward2_no_package)
        )
    }
}
