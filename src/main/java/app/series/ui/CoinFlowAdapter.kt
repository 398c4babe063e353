/*
 * Binds coin transaction rows for a list with load-more support. Each row shows the flow number, a
 * signed amount and a formatted creation time, with a dash for any value that cannot be shown. The
 * constructor flag compact is fixed for the adapter's lifetime, so every row this adapter binds
 * either gets the tighter paddings, text sizes and margins below or keeps the layout's own.
 */
package app.series.ui

import com.talvatro.tianju.R

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.module.LoadMoreModule
import app.cover.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.CoinFlowBean
import java.math.BigDecimal
import java.math.BigInteger

/**
 * 金币流水列表。
 */
class CoinFlowAdapter(
    private val compact: Boolean,
) : BaseQuickAdapter<CoinFlowBean, BaseViewHolder>(R.layout.item_coins_flow, null), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: CoinFlowBean) {
        val bean = item
        val ctx = holder.itemView.context

        holder.setText(R.id.tv_erase, bean.flowNo)

        // Blank or unparseable amounts become null here and are shown as a dash instead of
        // throwing.
        val amount = bean.changeAmount.trim().toBigDecimalOrNull()
        holder.setText(
            R.id.tv_array_ui,
            when {
                amount == null -> "—"
                else -> {
                    val prefix = if (amount.signum() >= 0) "+" else ""
                    // Non-zero values drop trailing zeros, and toPlainString avoids exponent form,
                    // so "100.00" shows as "+100" and "-12.500" as "-12.5". Zero is replaced with
                    // a scale-0 zero so "0.00" shows as "+0".
                    val n = if (amount.signum() == 0) BigDecimal(BigInteger.ZERO) else amount.stripTrailingZeros()
                    "$prefix${n.toPlainString()}"
                }
            },
        )

        holder.setText(
            R.id.tv_bid_time,
            bean.createTime
                ?.takeIf { it.isNotBlank() }
                ?.let { AppUtils.formatIsoTime(ctx, it) }
                ?: "—",
        )

        if (compact) {
            val d = ctx.resources.displayMetrics.density
            // Rounds to the nearest pixel; for example, 6 dp at density 2.75 gives 16.5 + 0.5 =
            // 17.
            fun px(dp: Int) = (dp * d + 0.5f).toInt()

            holder.itemView.setPadding(0, 0, 0, px(6))
            holder.getView<View>(R.id.ll_cointent).setPadding(px(16), px(6), px(16), px(6))
            holder.getView<View>(R.id.ll_tv_tint).setMinimumHeight(px(24))
            holder.getView<TextView>(R.id.tv_erase).textSize = 15f
            holder.getView<TextView>(R.id.tv_array_ui).apply {
                textSize = 20f
                minHeight = px(24)
            }
            // The top divider is hidden only in compact mode.
            holder.setGone(R.id.topDividerView, true)

            val contentTop = holder.getView<View>(R.id.recv_content)
            val mlp = contentTop.layoutParams as ViewGroup.MarginLayoutParams
            mlp.topMargin = px(4)
            contentTop.layoutParams = mlp
        }
    }
}
