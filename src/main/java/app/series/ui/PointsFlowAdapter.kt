/*
 * Renders points ledger rows with a description, a time, and a signed, coloured amount. The
 * adapter-wide income flag sets the sign, the colour and the fallback description for every row,
 * so all rows in a list show the same direction. LoadMoreModule adds paging.
 */
package app.series.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import androidx.core.content.ContextCompat
import app.cover.AppUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.PointsFlowBean

class PointsFlowAdapter(
    layoutResId: Int,
    data: MutableList<PointsFlowBean>?
) : BaseQuickAdapter<PointsFlowBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    var income: Boolean = false

    override fun convert(holder: BaseViewHolder, item: PointsFlowBean) {
        val bean = item
        val context = holder.itemView.context
        // A null or blank description falls back to withdrawal_in or withdrawal_out.
        val desc = bean.description?.takeIf { it.isNotBlank() }
            ?: context.getString(if (income) R.string.withdrawal_in else R.string.withdrawal_out)
        holder.setText(R.id.tv_record_desc, desc)
        val time = bean.createTime?.takeIf { it.isNotBlank() }
        // A null or blank createTime shows account_no_data instead of a formatted time.
        val displayTime = time?.let { AppUtils.formatIsoTime(context, it) }
            ?: context.getString(R.string.account_no_data)
        holder.setText(R.id.tv_record_time, displayTime)
        val mark = if (income) "+" else "-"
        // The amount is truncated to Int and made absolute, so the sign comes only from income;
        // for example, -12.7 with income false shows "-12".
        val rawAmount = Math.abs(bean.changeAmount.toInt())
        holder.setText(R.id.tv_record_amount, "$mark$rawAmount")
        val color = if (income) R.color.color_00AE62 else R.color.color_E83754
        holder.setTextColor(R.id.tv_record_amount, ContextCompat.getColor(context, color))
    }
}
