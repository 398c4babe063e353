/*
 * Binds one CreatorFlowBean row. It shows the description, falling back to a string resource when
 * blank, plus the formatted time and a signed amount. It always hides one view and hides another
 * only in the first row.
 */
package app.series.ui

import adapter.ItemAdapter
import android.view.View
import app.cover.AppUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.CreatorFlowBean
import java.util.Locale

class CreatorFlowAdapter(layoutResId: Int, data: MutableList<Any>?) : ItemAdapter(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        val entity = item as CreatorFlowBean
        val ctx = holder.itemView.context

        holder.setText(2131297865, entity.description.ifBlank { ctx.getString(2131886402) })

        holder.setText(2131297861, AppUtils.formatFlowTime(ctx, entity.createTime))
        val absAmount = Math.abs(entity.changeAmount)
        // Whole amounts drop the decimals, so 12.0 shows "12" while 12.5 shows "12.50".
        val amountText = if (absAmount == absAmount.toLong().toDouble()) {
            absAmount.toLong().toString()
        } else {
            java.lang.String.format(Locale.getDefault(), "%.2f", absAmount)
        }
        // The amount is always absolute, so the sign comes only from changeType. "WITHDRAW" in any
        // letter case gives "-", and every other type gives "+".
        val sign = if (entity.changeType.uppercase(Locale.ROOT) == "WITHDRAW") "-" else "+"
        holder.setText(2131297570, sign + amountText)

        val dateView = holder.getView<View>(2131297838)
        dateView.visibility = View.GONE

        // Position 0 hides this view, and every other position, including an unset one, shows it.
        holder.getView<View>(2131296562).visibility =
            if (holder.bindingAdapterPosition != 0) View.VISIBLE else View.GONE
    }
}
